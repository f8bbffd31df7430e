/*
 * Shows the signed-in account's friends as a checkable list and lets the user add or delete them.
 * Network work such as login, fetching user data, removing or adding friends and closing runs as
 * Runnables on a ThreadQueue. Each task reports back by sending message 0 (rebuild the list) or 1
 * (user not found) to a handler created in onCreate. The checked state lives in MulAdapter's
 * static position-to-Boolean map: the item-click listener writes it and the delete task reads it.
 * Adding goes through the FriendsMgrInput screen, and a returned result code 88 reloads the
 * account.
 */
package www.glinkwin.com.glink.usrmgr;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Utils.ThreadQueue;
import www.glinkwin.com.glink.ssudp.SSUDPClient;

public class FriendsMgr extends Activity implements View.OnClickListener {
    private final int REQUEST_CODE_PICK_IMAGE = 1;

    private ListView listView;

    MulAdapter adapter;
    private ArrayList<String> groups;// 组元素数据列表
    private EditText device_name;
    private EditText device_cid, device_pwd;
    private Button device_remove;
    private Handler handler;
    private Bitmap bitmap = null;

    private UsrMgr usrMgr;

    private boolean run = true;
    private int device_position;
    private ImageView pic_edit;
    private LinearLayout device_cover;
    private PopupWindow mpop;
    private AlertDialog mAlertDialog;
    private ThreadQueue threadQueue;
    SSUDPClient client;
    /**
     * The Activity captured as a Context so anonymous listeners and background Runnables can build
     * dialogs and reach UsrMgr.
     */
    final Context mctx = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up the title and back views inside
        // it.
        setContentView(R.layout.activity_friends_mgr);
        // 初始化
        initView();
        listView = (ListView) findViewById(R.id.list);
        device_name = (EditText) findViewById(R.id.device_name);
        device_cid = (EditText) findViewById(R.id.device_cid);
        device_pwd = (EditText) findViewById(R.id.device_pwd);
        device_remove = (Button) findViewById(R.id.device_remove);


        usrMgr = UsrMgr.getInstance(this);
        threadQueue = new ThreadQueue();
        // Built here with no Looper argument, so it binds to the main thread; UpdateListView and
        // the dialog therefore run on the UI thread even when ThreadQueue tasks send the messages.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Log.e("view", "UpdateListView");
                        UpdateListView();
                        break;
                    // After showing the dialog, case 1 falls through into default, which only
                    // breaks.
                    case 1:
                        dialogShowMessage("添加失败", "没有这个用户");
                    default:
                        break;
                }
            }

            ;
        };
        /**
         * 添加好友。
         */
        Button add_friends = (Button) findViewById(R.id.device_add);
        add_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowInputDlg();
            }
        });
        /**
         * 删除好友
         */
        device_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = false;
                HashMap<Integer, Boolean> map = MulAdapter.getIsSelected();
                // initData puts a false entry for every row, so get(i) finds a value for each
                // index; the delete prompt appears only if at least one box is checked.
                for (int i = 0; i < map.size(); i++) {
                    if (map.get(i)) {
                        selected = true;
                        break;
                    }
                }

                if (!selected) return;

                AlertDialog.Builder builder = new AlertDialog.Builder(mctx);
                builder.setMessage(getString(R.string.btn_delete_friends)).setCancelable(false).
                        setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                // The removal itself runs on the thread queue; the dialog is
                                // dismissed right away without waiting for it.
                                threadQueue.addTask(deleteFriends, " ");
                                dialog.dismiss();//取消弹出框
                            }
                        })
                        .setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.dismiss();//取消弹出框
                            }
                        })
                        .create().show();
            }
        });
        /**
         * 加载Listview，并且为组建子控件赋值。
         */
        ListViewInit();

        // A single reusable dialog; dialogShowMessage swaps in its title and text, and OK cancels
        // it.
        mAlertDialog = new AlertDialog.Builder(this).setTitle("").setMessage("")
                .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        mAlertDialog.cancel();
                    }
                }).create();
        mAlertDialog.setCancelable(false);
        // The first load logs in and fetches user data in the background; the list refreshes only
        // when login returns 0 and getUserData returns true.
        threadQueue.addTask(loadAccount, null);


    }

    /**
     * 界面初始化
     */
    private void initView() {
        // Applies a fade transition and tints the status bar and title bar with the configured
        // title color.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        int color = Color.parseColor(ObveRa_2.titleColor);
        tintManager.setTintColor(color);
        this.findViewById(android.support.coreui.R.id.title).setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
        ((TextView) this.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化ListView
     */
    private void ListViewInit() {
        groups = new ArrayList<String>();
        for (int i = 0; i < UsrMgr.getInstance(this).m_account.getFriendsCount(); i++) {
            // Each friend's guest bytes are decoded with the platform default charset; list order
            // follows the account's friend index, and deleteFriends relies on that order.
            groups.add(new String(UsrMgr.getInstance(this).m_account.getFriends(i).getGuest().toByteArray()));
        }
        AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row's holder comes from the view tag; the checkbox is toggled and its new
                // state is stored under the row position.
                MulAdapter.ViewHolder holder = (MulAdapter.ViewHolder) view.getTag();
                holder.cb.toggle();//取反
                MulAdapter.getIsSelected().put(position, holder.cb.isChecked());
            }
        };
        adapter = new MulAdapter(this, groups);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listItemClickListener);
    }

    /**
     * 更新ListView控件，刷新数据。
     */
    private void UpdateListView() {
        groups.clear();
        for (int i = 0; i < UsrMgr.getInstance(this).m_account.getFriendsCount(); i++) {
            groups.add(new String(UsrMgr.getInstance(this).m_account.getFriends(i).getGuest().toByteArray()));
        }
        // A fresh adapter replaces the old one, and its constructor resets the static selection
        // map, so every checkbox is cleared after each refresh.
        adapter = new MulAdapter(this, groups);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    public static class MulAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        // 定义下上文
        private Context context;

        // 界面所需要显示的数据存储到ArrayList中
        private ArrayList<String> list;

        /**
         * Static, so it is shared by all MulAdapter instances; the most recently constructed
         * adapter's rows define its keys.
         */
        private static HashMap<Integer, Boolean> isSelected;

        // 对外部资源进行初始化
        public MulAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            this.list = list;
            // 根据context上下文加载布局
            this.inflater = LayoutInflater.from(this.context);
            // Each new adapter discards the selections made under any earlier adapter.
            isSelected = new HashMap<Integer, Boolean>();
            // 初始化数据
            initData();
        }

        // 初始化isSelected的数据
        private void initData() {

            // Puts one false entry per row, keyed 0 to size-1, which the get calls in getView and
            // the delete loops expect.
            for (int i = 0; i < list.size(); i++) {
                getIsSelected().put(i, false);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so layout params declared on the item root are not
                // applied.
                convertView = inflater.inflate(R.layout.group_item_view, null);
                holder = new ViewHolder();

                holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
                holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setTextColor(Color.BLACK);
            holder.tv.setText(list.get(position));
            // The checkbox is set from the map on every bind so a reused row shows its own
            // position's state, not the previous one's.
            holder.cb.setChecked(getIsSelected().get(position));


            return convertView;
        }

        public static class ViewHolder {
            TextView tv;

            CheckBox cb;
        }

        public static HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        /**
         * Replaces the map shared by every adapter and by the activity's listeners.
         */
        public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
            MulAdapter.isSelected = isSelected;
        }
    }

    @Override
    public void onStop() {
        threadQueue.close();
        run = false;
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {

    }

    Runnable loadAccount = new Runnable() {
        public void run() {
            try {
                Log.e("run", "load account start...");
                UsrMgr usrMgr = UsrMgr.getInstance(mctx);
                // A Login return of 0 is treated as success; Close runs whatever the login result,
                // and any exception ends the task silently.
                int rtn = usrMgr.Login();
                if (rtn == 0) {
                    if (usrMgr.getUserData()) {
                        handler.sendEmptyMessage(0);
                    }
                }
                Log.e("run", "load account end");
                usrMgr.Close();
                Log.e("run", "load account end");
            } catch (Exception e) {
            }
        }
    };
    Runnable deleteFriends = new Runnable() {
        public void run() {
            Log.e("run", "deleteFriends start...");
            try {
                HashMap<Integer, Boolean> map = MulAdapter.getIsSelected();
                if (usrMgr.Login() == 0) {
                    // Map position i is taken as friend index i in the account, matching the order
                    // in which ListViewInit and UpdateListView built the rows; one failed removal
                    // is ignored so the others are still tried.
                    for (int i = 0; i < map.size(); i++) {
                        if (map.get(i)) {
                            try {
                                usrMgr.removeFriends(UsrMgr.getInstance(mctx).m_account.getFriends(i).getGuest().toByteArray());
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // User data is fetched again so the refresh shows the account after removals;
                // message 0 is sent even when login failed.
                usrMgr.getUserData();
                usrMgr.Close();
                handler.sendEmptyMessage(0);
                Log.e("run", "deleteFriends end");
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 88 triggers a reload; any other result, including a cancelled input
        // screen, leaves the list unchanged.
        if (resultCode == 88) {
            threadQueue.addTask(loadAccount, null);
        }
    }

    private void ShowInputDlg() {
        Intent intent = new Intent(this, FriendsMgrInput.class);
        // onActivityResult does not check request code 0; it looks only at the result code.
        startActivityForResult(intent, 0);
    }

    protected void dialogShowMessage(String title, String message) {
        mAlertDialog.setTitle(title);
        mAlertDialog.setMessage(message);
        // If the dialog is already showing, its title and text change in place instead of a second
        // dialog opening.
        if (!mAlertDialog.isShowing())
            mAlertDialog.show();
    }

    public int dp2px(float dpValue) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Scales by densityDpi/160 and truncates: at 480 dpi, 10 dp gives 480*10/160 = 30 px.
        return (int) (dm.densityDpi * dpValue / 160);
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to nearest: at density 1.5, 5 dp gives 7.5 + 0.5 = 8 px, where plain truncation
        // would give 7.
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to nearest: at density 3.0, 100 px gives 33.33 + 0.5, which becomes 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    Runnable addFriends = new Runnable() {
        public void run() {
            int rtn = usrMgr.Login();
            if (rtn == 0) {
                // The friend name is the first parameter held by threadQueue, sent as
                // default-charset bytes.
                rtn = usrMgr.addFriends(threadQueue.param.get(0).toString().getBytes());
                if (rtn == 0) {
                    if (usrMgr.getUserData()) {
                        handler.sendEmptyMessage(0);
                    }
                } else if (rtn == 10006 || rtn == 10018) {
                    handler.sendEmptyMessage(1);
                }
            }
            usrMgr.Close();
        }
    };
}

/*
 * Browses a remote directory tree over SSUDPFtp and lets the user delete or download checked
 * files. Listing entries reach mGetFileName off the UI thread and are posted to myHandler, which
 * appends them to list, the same list FileListAdapter shows; a null entry ends the listing and
 * clears isFtping. Clicking an entry changes pathName and deep, then message 9 clears the rows and
 * calls lsdir again. Downloads go into a local copy of the tree under the path FilePathManager
 * gives for the client, and mOnProgress writes progress back into the row held in downloadMap.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ssudp.SSUDPFtp;
import www.glinkwin.com.glink.ui_adapter.FileListAdapter;
import www.glinkwin.com.glink.wifiapcamera.TimeSyn;

public class RemoteFileListMgr extends Fragment
        implements View.OnClickListener, FileListAdapter.CheckboxListener
{
    private final String TAG = "FileList_Mgr";
    private View view;
    private ImageView img_download;
    private CheckBox box;
    private Button btn_download, btn_videoCur, switch_to_myDownloadMgr;
    private List<HashMap<String, Object>> list;
    private ListView listView;
    private boolean exit = false;
    private String mDir;
    private TextView tv_back_to_camlist;
    private boolean isAllChecked = false;
    private TimeSyn timeSyn;
    private SSUDPClient mCLient;
    private SSUDPFtp ssudpFtp;
    private FileListAdapter adapter;
    private String pathName = "/mnt/sdmmc/usr";
    private String prevName = "";
    /**
     * Saved pathName lengths, one per level, so ".." can cut the path back; with 30 slots a folder
     * can be entered only while deep is below 30.
     */
    private int[] pathLens = new int[30];
    private int deep = 0;
    private boolean isFtping = false;

    /**
     * The listing in onCreateView calls ssudpFtp, so the fragment needs this constructor; the
     * no-argument one leaves both fields null.
     */
    public RemoteFileListMgr(SSUDPClient client, SSUDPFtp ftp)
    {
        mCLient = client;
        ssudpFtp = ftp;
    }

    /**
     * Removes the first 14 characters of pathName, which is the length of the starting root, so
     * "/mnt/sdmmc/usr/a/b" maps to basePath + "/a/b/" + name. Both paths are made canonical, and
     * null is returned when the target lands outside basePath, for example with a name such as
     * "../../x", or when the canonical path cannot be worked out. The folder is created only after
     * the check passes.
     */
    private String localPath(String name)
    {
        String basePath = FilePathManager.getInstance().getUsrPath(mCLient.clientCfg.strcid);
        String strPath = basePath + pathName.substring(14) + "/";
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(strPath + name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (!target.equals(base) && !target.startsWith(prefix)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        new File(strPath).mkdirs();
        return strPath + name;
    }

    private SSUDPFtp.getFileNameListener mGetFileName = new SSUDPFtp.getFileNameListener() {
        @Override
        public void getFileName(int code, SSUDPFtp.FileAttrib attrib) {
            if (code == 0 && attrib != null) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("filename", attrib.name);
                map.put("deep", deep);
                if(attrib.isdir == 1){
                    map.put("isdir", "yes");
                } else {
                    map.put("isdir", "no");
                }
                map.put("filesize", attrib.fsize);
                map.put("ctime", attrib.ctime);
                map.put("isChecked", "no");
                map.put("isDownloading", "no");
                map.put("process", 0);

                // The listing comes on the client's thread: the row joins the adapter's list on
                // the UI thread, which tells the ListView at once.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        list.add(map);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            // a null attrib marks the end of the listing
            if(attrib == null){
                // Message 16 refreshes the list once the listing is done. Clearing isFtping lets
                // mOnItemClick start the next navigation.
                myHandler.sendEmptyMessage(16);
                isFtping = false;
            }
        }
    };

    private FileListAdapter.OnItemClickListener mOnItemClick = new FileListAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(int idx, String name) {
            // Only one listing runs at a time: any click before the current listing ends is
            // dropped.
            if(isFtping) return ;
            isFtping = true;
            if(name.equals("..")){
                if(deep > 0){
                    deep--;
                }
                // At deep 0, ".." keeps deep at 0 and cuts back to pathLens[0], which is the root
                // length set in onCreateView, so the path never rises above the root.
                pathName = pathName.substring(0, pathLens[deep]);
            } else {
                // Example: at the root (length 14, deep 0), clicking "a" saves 14 in pathLens[0],
                // sets deep to 1 and makes pathName "/mnt/sdmmc/usr/a". A later ".." restores the
                // first 14 characters.
                pathLens[deep] = pathName.length();

                deep++;
                prevName = name;
                pathName += "/" + name;
            }
            myHandler.sendEmptyMessage(9);
        }
    };

    private Handler myHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // Clears the rows and tells the adapter first, so stale entries disappear before
                // the new listing starts to append.
                case 9:
                    while (list.size() > 0){
                        list.remove(0);
                    }
                    adapter.notifyDataSetChanged();
                    ssudpFtp.lsdir(pathName, mGetFileName);
                    break;
                case 8:
                    // Updates whichever row was last handed to downLoadFile with the newest
                    // ftpprogress value.
                    HashMap<String, Object> map = downloadMap;
                    map.put("process", ftpprogress);
                    adapter.notifyDataSetChanged();
                    break;
                case 16:
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private int downloadSelectIndex;
    private HashMap<String, Object> downloadMap;
    private int ftpprogress = 0;
    private SSUDPFtp.OnProgressChangeListener mOnProgress;
    {
        // Codes -1 and 1 are handled alike: the downloaded row is unchecked on the UI thread. The
        // map is copied into a local before posting, so a later change to downloadMap cannot
        // redirect the update. Code 0 sends message 8 only when the value changes, so repeated
        // reports do not flood the handler.
        mOnProgress = new SSUDPFtp.OnProgressChangeListener() {
            @Override
            public void OnProgressChange(int code, int progress) {
                switch (code) {
                    case -1:
                    case 1:
                        final HashMap<String, Object> map = downloadMap;
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                map.put("isChecked", "no");
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    case 0:
                        if (ftpprogress != progress) {
                            ftpprogress = progress;
                            myHandler.sendEmptyMessage(8);
                        }
                        break;
                }
            }
        };
    }

    public RemoteFileListMgr()
    {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_filemgr_remote, container, false);
        view.findViewById(R.id.layoutTitle).setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
        list = new ArrayList<>();
        // Seeds level 0 before the first listing, so ".." at the root cuts back to the root
        // itself.
        pathLens[0] = pathName.length();
        initView();

        // The adapter is built over the same list object that the listing callback appends to, so
        // the adds appear without building a new adapter.
        adapter = new FileListAdapter(getActivity(), list);
        adapter.setCheckboxListener(this);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(mOnItemClick);

        ssudpFtp.lsdir(pathName, mGetFileName);

        return view;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.filelist);
        img_download = (ImageView) view.findViewById(R.id.img_download);
        img_download.setOnClickListener(this);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_delete);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.img_delete:

                // Directories are skipped. Each file row is unchecked whether or not it was
                // deleted, then message 9 relists the folder.
                for(int i = 0; i < list.size(); i ++){
                    HashMap<String, Object> map = list.get(i);
                    if(map.get("isdir").toString().equals("no")){
                        if(map.get("isChecked").toString().equals("yes")){
                            ssudpFtp.deleteFile(pathName + "/" + map.get("filename").toString());
                        }
                        map.put("isChecked", "no");
                    }
                }
                myHandler.sendEmptyMessage(9);
                break;
            case R.id.img_download:
                if(ssudpFtp.isBusy()){
                    Toast.makeText(getContext(), "文件服务忙!", Toast.LENGTH_LONG).show();
                    return;
                }
                // only the first checked file is downloaded
                for(int i = 0; i < list.size(); i ++){
                    HashMap<String, Object> map = list.get(i);
                    if(map.get("isdir").toString().equals("no")){
                        if(map.get("isChecked").toString().equals("yes")){
                            String localFile = localPath(map.get("filename").toString());
                            if (localFile == null) {
                                continue;
                            }
                            // downloadMap must be set before the transfer starts, because progress
                            // callbacks read it. The cast needs filesize to be stored as a Long.
                            downloadMap = map;
                            ssudpFtp.downLoadFile(localFile,
                                    pathName + "/" + map.get("filename").toString(),
                                    (Long) map.get("filesize"),
                                    mOnProgress);
                            downloadSelectIndex = i;
                            return;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void sendStatu(boolean statu, int position)
    {
        // position is an index into list, as the adapter reports it.
        HashMap<String, Object> map = list.get(position);
        if (statu) {
            map.put("isChecked", "yes");
        } else {
            map.put("isChecked", "no");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onStop();
        exit = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        exit = false;
    }

}

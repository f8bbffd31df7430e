/*
 * Shows one device's name, CID and version and lets the owner choose which friends the device is
 * shared with, or remove the device. onCreateView looks the device up by the "cid" argument, fills
 * the fields, wires the remove button and then calls ListViewInit, which builds one Customer per
 * friend account. Each Customer's select flag starts from the account's share list, and the rows
 * are drawn by MulAdapter from that same list. Tapping a row sends the share change through
 * deviceShared and keeps the checkbox only if the server accepted it; in shared mode the list is
 * hidden and never built.
 */
package www.glinkwin.com.glink.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

public class Device_basic_setting extends Fragment {
	private final int REQUEST_CODE_PICK_IMAGE = 1;

	private EditText device_cid;
	private EditText device_pwd;
	private EditText device_name;
	private ListView listView;
	private RelativeLayout viewcid;
	private Button device_remove;

	private Bitmap bitmap = null;

	private int device_position;
	private ArrayList<Customer> groups;
	/**
	 * Set when the device was shared to this user by someone else; ListViewInit then returns at
	 * once and groups stays null.
	 */
	private boolean sharedMode=false;

	private VDevice device;
	private ImageView pic_edit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.device_basic_setting, container, false);

		// The fragment must be created with a "cid" argument naming a device already held by
		// SSUDPClientGroup, because the returned device is used without a null check.
		Bundle mBundle = getArguments();
		String cid = mBundle.getString("cid");

		device = SSUDPClientGroup.getInstance().getDevice(cid);

		listView = (ListView) layout.findViewById(R.id.list);
		device_name = (EditText) layout.findViewById(R.id.device_name);
		device_cid = (EditText) layout.findViewById(R.id.device_cid);
		device_pwd = (EditText) layout.findViewById(R.id.device_pwd);
		viewcid = (RelativeLayout) layout.findViewById(R.id.viewcid);
		device_remove = (Button) layout.findViewById(R.id.device_remove);

		//Edit text don't input content
		device_cid.setEnabled(false);
		device_pwd.setEnabled(false);
		device_name.setEnabled(false);

		TextView tv = (TextView) layout.findViewById(R.id.textViewVersion);
		tv.setText(device.device.version);
		// A device received from another user hides the friend list, the CID row and the password,
		// shows who shared it, and turns the remove button into "delete shared".
		if(device.device.shared){
			sharedMode = true;
			listView.setVisibility(View.GONE);
			viewcid.setVisibility(View.GONE);

			listView.setVisibility(View.GONE);
			TextView txt = (TextView) layout.findViewById(R.id.sharedhd);
			txt.setText(getResources().getString(R.string.str_shared_from)+" < "+device.device.customer+" >");
			RelativeLayout tvx = (RelativeLayout) layout.findViewById(R.id.sharedhdx);
			tvx.setVisibility(View.GONE);
			device_pwd.setVisibility(View.GONE);
			device_remove.setText(getResources().getString(R.string.str_delete_shared));

		}
		else{
			device_pwd.setText(device.device.strpwd);
		}

		device_name.setText(device.device.name);
		// Only the part of the CID from the 11th character onward is shown.
		device_cid.setText(device.device.strcid.substring(10));
		// The password field ends up hidden in both modes, even though the owner branch has
		// already filled it.
		device_pwd.setVisibility(View.GONE);

		// delete device button
		device_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				// Not cancelable, so back or an outside tap can't close the dialog; the user must
				// choose OK or Cancel.
				builder.setMessage(getString(R.string.str_set_remove_device_sure))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Confirming deletes the device's database row and its stored file
								// list, both keyed by the full strcid, and then closes the host
								// activity.
								DataBase.getInstance().deleteDevice(getContext(),device.device.strcid);
								FilePathManager.deleteListArray(getContext(),device.device.strcid);

								dialog.dismiss();
								getActivity().finish();
							}
						})
						.setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		ListViewInit();
		return layout;
	}

	/**
	 * Builds a string of length characters, each drawn on its own from the alphabet below, which
	 * leaves out I, O, Q, i, o, q, 0 and 1; a length of 0 gives "".
	 */
	public  static  String getRandomString(int length) { //length表示生成字符串的长度
		String base = "ABCDEFGHJKLMNPRSTUVWXYZabcdefghijklmnprstuvwxyz23456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	boolean isSharedx(String account , String strcid){
		for(int j=0 ; j<UsrMgr.getInstance(getContext()).m_account.getShareDevToCount();j++){
			String cus = new String(UsrMgr.getInstance(getContext()).m_account.getShareDevTo(j).getCustomer().toByteArray());
			String cid = new String(UsrMgr.getInstance(getContext()).m_account.getShareDevTo(j).getCid().toByteArray());
			if(account.equals(cus)&&strcid.equals(cid)){
				return true;
			}
		}
		return false;
	}


	/**
	 * Logs in, asks the server to share or unshare strcid with cusAccount, and on success reloads
	 * the user data so that m_account's share list matches. Returns true only when both calls
	 * return 0; a failed login, a nonzero result or any exception gives false.
	 */
	public boolean deviceShared(String cusAccount , String strcid , boolean ishared){
		UsrMgr usrmgr = UsrMgr.getInstance(getContext());

		try {
			int ret = usrmgr.Login();
			if (0 != ret){
				return false;
			}
			ret = usrmgr.sharedDevice(cusAccount.getBytes(), strcid.getBytes(), ishared);
			if(ret==0){
				UsrMgr.getInstance(getContext()).getUserData();
			}

			usrmgr.Close();
			if(ret==0) {
				return true;
			}
		}catch (Exception e){
		}
		return false;
	}

	/**
	 * One friend row: the friend's account name and whether the device is currently shared with
	 * it.
	 */
	public class Customer
	{
		String account;
		boolean select;
	}
	private void  ListViewInit()
	{
		if(sharedMode)
			return;
		groups = new ArrayList<>();
		// One Customer per friend, in the same order as m_account's friend list, so the row
		// position equals the friend index.
		for(int i=0 ; i<UsrMgr.getInstance(getContext()).m_account.getFriendsCount();i++)
		{
			Customer customer = new Customer();
			customer.select = false;
			customer.account = new String(UsrMgr.getInstance(getContext()).m_account.getFriends(i).getGuest().toByteArray());
			groups.add(customer);

			// groups.get(i) is the customer just added, since the list grows by exactly one per
			// pass.
			if(isShared(customer.account , device.device.strcid)){
				groups.get(i).select=true;
			}
		}

		AdapterView.OnItemClickListener listItemClickListener =new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				MulAdapter.ViewHolder holder= (MulAdapter.ViewHolder)view.getTag()  ;
				// 改变CheckBox 的选择状态
				holder.cb.toggle();
				if(deviceShared(groups.get(position).account,device.device.strcid , holder.cb.isChecked())){
					groups.get(position).select = holder.cb.isChecked();
				}else{
					holder.cb.setChecked(groups.get(position).select);
				}
			}
		};

		// The adapter holds the same list object as groups, so select changes made here show when
		// a row is redrawn.
		MulAdapter adapter = new MulAdapter(getContext(), groups);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listItemClickListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Device_Setting setting = (Device_Setting) activity;
	}

	/**
	 * True when the account's share list has an entry whose customer and CID, read as strings from
	 * their byte fields, both equal the arguments; an empty share list gives false.
	 */
	boolean isShared(String account , String strcid){
		for(int j=0 ; j<UsrMgr.getInstance(getContext()).m_account.getShareDevToCount();j++){
			String cus = new String(UsrMgr.getInstance(getContext()).m_account.getShareDevTo(j).getCustomer().toByteArray());
			String cid = new String(UsrMgr.getInstance(getContext()).m_account.getShareDevTo(j).getCid().toByteArray());
			if(account.equals(cus)&&strcid.equals(cid)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws each Customer as a text line plus a checkbox, reusing recycled row views through
	 * ViewHolder.
	 */
	public static class MulAdapter  extends BaseAdapter
	{
		private LayoutInflater inflater = null;
		private Context context;
		private ArrayList<Customer> list;
		public MulAdapter(Context context, ArrayList<Customer> customers)
		{
			this.context=context;
			list=customers;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount()
		{
			return  list.size();
		}

		@Override
		public  Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public  View getView(int position,  View convertView, ViewGroup parent)
		{
			ViewHolder holder=null;
			if(convertView==null)
			{
				//获得组件布局
				convertView=inflater.inflate(R.layout.group_item_view, null);
				holder=new ViewHolder();
				// 初始化组件
				holder.tv=(TextView) convertView.findViewById(R.id.item_tv);
				holder.cb= (CheckBox) convertView.findViewById(R.id.item_cb);
				// The holder stored as the tag is what the item click listener reads back to reach
				// this row's checkbox.
				convertView.setTag(holder);
			}
			else
			{
				holder= (ViewHolder) convertView.getTag();
			}
			holder.tv.setTextColor(Color.BLACK);
			holder.tv.setText(list.get(position).account);
			// The checkbox is always reset from the model, so a recycled row never shows another
			// row's state.
			holder.cb.setChecked(list.get(position).select);

			return convertView;
		}

		public static class  ViewHolder
		{
			TextView tv ;
			CheckBox cb ;
		}
	}
}

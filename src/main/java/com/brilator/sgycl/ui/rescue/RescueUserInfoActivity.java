/*
 * Collects a roadside rescue request (plate, car type, start and destination points, scene photos,
 * a fault description and consent to the terms) and submits it as a RescueOrder. A single AMap
 * location fix fills myLocation. That fix is offered as the start point and is used to fetch
 * nearby stations, which arrive on handler and fill the destination dialog. Photos live in
 * listPhotos, with a trailing placeholder entry (state -1) that opens the picker; the picker
 * results come back through onActivityResult. collectInfo validates the fields in a fixed order,
 * then hands the photos to Tools.compressPhotos. handlerUploadRescueInfo then steps through the
 * order id, photo upload, order upload and the success or failure outcome according to each
 * message code.
 */
package com.brilator.sgycl.ui.rescue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.RescuePhotoAdapter;
import com.brilator.sgycl.adapter.SpinnerAdapter;
import com.brilator.sgycl.adapter.SpinnerProAdapter;
import com.brilator.sgycl.adapter.StationAdapter;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.customview.MyGridView;
import com.brilator.sgycl.entity.LocationPoint;
import com.brilator.sgycl.entity.PhotoInfo;
import com.brilator.sgycl.entity.RescueOrder;
import com.brilator.sgycl.entity.Station;
import com.brilator.sgycl.http.RescueBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.other.PhotoActivity;
import com.brilator.sgycl.ui.other.WebActivity;
import com.brilator.sgycl.util.AllCapTransformationMethod;
import com.brilator.sgycl.util.Const;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.MyDialog;
import com.brilator.sgycl.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 用户信息页面
 * 
 */

public class RescueUserInfoActivity extends BaseActivity implements AMapLocationListener {
	/**
	 * Cap on real photos. addPhoto drops the placeholder once the list holds more than this many
	 * entries, and the delete path restores it. Example: three photos plus the placeholder (size
	 * 4), then one more photo gives size 5, so the placeholder is removed and four photos remain.
	 */
	private static final int MAX_PGOTO=4;
	private RescueTypeFragment rescueTypeFragment;

	private TextView tvTitle;
	/**
	 * Path of the photo being captured. It is set before the camera or gallery choice, read back
	 * in the camera result, and overwritten with the resolved file path in the gallery result.
	 */
	private String temp = "";
	/**
	 * The selected item is kept as the view tag, and collectInfo prepends it to the typed plate
	 * number.
	 */
	private Spinner spPro;
	private EditText etCarNumber;
	private Spinner spCarType;
	private Spinner spType;
	/**
	 * Each shows the chosen address as text and holds the chosen LocationPoint as its tag.
	 * collectInfo reads only the tags, so a point counts as chosen only when its tag is set.
	 */
	private TextView tvStart, tvEnd;

	private Button btnSubmit;
	private EditText etReason;


	/**
	 * Created on the first submit and reused on retries, so the phone, name and random code stay
	 * the same across attempts.
	 */
	private RescueOrder rescueOrder;

	private RescuePhotoAdapter adapterPhoto;
	private ArrayList<PhotoInfo> listPhotos;

	private AlertDialog dialogStart;

	/**
	 * Holds a status text until the location callback fills in the address and coordinates. It is
	 * also the default centre for the map picker when no point has been chosen yet.
	 */
	private LocationPoint myLocation;
	/**
	 * Set only on a successful fix; until then the current-location row in the start dialog just
	 * repeats the status text.
	 */
	private boolean hasLocationFix;

	private RequestQueue queue;

	private StationAdapter adapterStation;

	private ArrayList<Station> listStation;
	private AlertDialog dialogStation;

	/**
	 * Index of the photo opened for viewing, read when PhotoActivity returns the delete result.
	 */
	private int deleteIndex;

	/**
	 * Stays true until handler receives any station reply. It tells showStationDialog whether a
	 * result is ready to apply.
	 */
	private boolean isLoadingStation = true;
	private TextView tvStationHint;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_rescue_base_info);
		Intent intent=getIntent();
		title=intent.getStringExtra("from");
		type = intent.getStringExtra("type");
		// init must run before initLocation, because the location callback writes to myLocation
		// and sends its request on queue, and both are created in init.
		init();
		initLocation();
	}

	public AMapLocationClient mLocationClient;

	private void initLocation() {
		mLocationClient = new AMapLocationClient(this);
		mLocationClient.setLocationListener(this);
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		// Asks for a single fix; onLocationChanged also stops the client after the first callback.
		mLocationOption.setOnceLocation(true);   
		mLocationOption.setMockEnable(false);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();

	}

	String title;
	String type;
	private void init() {
		spPro=(Spinner)findViewById(R.id.spPro);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		final SpinnerProAdapter adapterPro=new SpinnerProAdapter(this);
		spPro.setAdapter(adapterPro);
		spPro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				spPro.setTag(adapterPro.getItem(arg2));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}});
		etCarNumber=(EditText)findViewById(R.id.etCarNumber);
		etCarNumber.setTransformationMethod(new AllCapTransformationMethod());
		spCarType=(Spinner)findViewById(R.id.spCarType);

		spType=(Spinner)findViewById(R.id.spType);
		// Spinner positions matter: getCurrentType turns positions 0 to 3 into other codes, so
		// reordering this list changes the codes it returns.
		Types = new ArrayList<String>();
		Types.add("事故救援"); //select == 0
		Types.add("非事故救援");
		Types.add("高速救援");//select == 2
		Types.add("困境救援");//select == 3
		Types.add("地库救援");//select == 4
		Types.add("重型救援");//select == 5
		Types.add("中型救援");//select == 6
		Types.add("吊车救援");//select == 7
		Types.add("现场抢修");//select == 8
		Types.add("电瓶搭电");//select == 9
		Types.add("送水");//select == 10
		Types.add("更换轮胎");//select == 11
		final SpinnerAdapter adapter1 = new SpinnerAdapter(this,Types);
		spType.setAdapter(adapter1);
		final ArrayList<String> carTypes=new ArrayList<String>();
		// Position 0 is a prompt, and collectInfo rejects it as "no car type chosen".
		carTypes.add("请选择");
		carTypes.add("小型轿车");
		carTypes.add("中型越野客车");
		carTypes.add("小型越野客车");
		carTypes.add("小型普通客车");
		carTypes.add("轻型普通货车");
		carTypes.add("轻型厢式货车");
		carTypes.add("其它");

		final SpinnerAdapter adapter2=new SpinnerAdapter(this,carTypes);
		spCarType.setAdapter(adapter2);
		spCarType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				spCarType.setTag(carTypes.get(arg2));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}});
		myLocation=new LocationPoint();
		myLocation.setAddress("获取位置中...");
		tvStart=(TextView)findViewById(R.id.tvStart);
		tvEnd=(TextView)findViewById(R.id.tvEnd);
		listStation=new ArrayList<Station>();

		final  MyGridView gvPhotos=(MyGridView)findViewById(R.id.gvPhotos);
		listPhotos=new ArrayList<PhotoInfo>();
		// Placeholder entry with state -1. It sits last and is what the user taps to add a photo.
		listPhotos.add(new PhotoInfo("",-1));
		adapterPhoto=new RescuePhotoAdapter(this,listPhotos);
		gvPhotos.setAdapter(adapterPhoto);
		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// Tapping the placeholder opens the capture or gallery choice. Tapping a real
				// photo opens PhotoActivity and records deleteIndex so a delete result can remove
				// that entry.
				if(listPhotos.get(position).getState()==-1){
					if(listPhotos.size()>=5){
						Tools.showInfo(RescueUserInfoActivity.this,"最多添加"+MAX_PGOTO+"张照片");
						return;
					}
					// A timestamped name gives each capture its own file. The path is kept in temp
					// so the camera result can check that the file was written.
					temp = Const.IMG_PATH+ "IMG_" + System.currentTimeMillis() + ".jpg";
					Tools.showSelectDialog(RescueUserInfoActivity.this,temp);
				}else{
					deleteIndex=position;
					Intent intent2=new Intent(RescueUserInfoActivity.this, PhotoActivity.class);
					intent2.putExtra("KEY",listPhotos.get(position).getPath());
					intent2.putExtra("isLook",false);
					startActivityForResult(intent2, Const.STATE_LOOK_PHOTO_DATA);
				}
			}});
		etReason=(EditText)findViewById(R.id.etReason);
		btnSubmit=(Button)findViewById(R.id.btnSubmit);

		// Shared by the station lookup and the final order upload.
		queue = Volley.newRequestQueue(this);
	}
	ArrayList<String> Types;
	/**
	 * Turns spinner positions 0, 1, 2 and 3 into the codes 2, 3, 12 and 1; any other position is
	 * returned as is. For example, position 2 gives "12" and position 5 gives "5".
	 */
	public String getCurrentType() {
		int current = spType.getSelectedItemPosition();
		if(current == 0) {//事故救援
			current = 2;
		} else if(current == 1){//非事故救援
			current = 3;
		} else if(current == 2) {//高速救援
			current = 12;
		} else if(current == 3) {//困境救援
			current = 1;
		}
		return String.valueOf(current);
	}

	private void showStartDialog() {
		// The dialog is built once and reused. Its address line is filled only at build time, so
		// later openings keep the text from the first one.
		if(dialogStart==null){
			dialogStart = new AlertDialog.Builder(this).create();
			View v = View.inflate(RescueUserInfoActivity.this,R.layout.dialog_start,null);
			TextView tvAddress=(TextView)v.findViewById(R.id.tvAddress);
			if(TextUtils.isEmpty(tvStart.getText().toString())){
				tvAddress.setText(""+myLocation.getAddress());
			}else{
				tvAddress.setText(""+tvStart.getText().toString());
			}

			View.OnClickListener listener=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.btnAddress:
							Intent intent=new Intent(RescueUserInfoActivity.this,SearchAddressActivity.class);
							intent.putExtra("loc", "start");
							startActivityForResult(intent,Const.STATE_SELECT_START);

							break;
						case R.id.btnMap:
							Intent intent2=new Intent(RescueUserInfoActivity.this,MapSelectActivity.class);
							intent2.putExtra("loc", "start");
							// The map picker opens at the point already chosen, or at the current
							// location if none has been chosen.
							if(tvStart.getTag()==null){
								intent2.putExtra("KEY", myLocation);
							}else{
								intent2.putExtra("KEY", (LocationPoint)tvStart.getTag());
							}
							startActivityForResult(intent2, Const.STATE_SELECT_START);
							break;
						case R.id.llCurAddress:
							// Without a fix, the status text is shown as a message. The break
							// still reaches the cancel below, so the dialog closes without setting
							// a start point.
							if(!hasLocationFix){
								Tools.showInfo(RescueUserInfoActivity.this,myLocation.getAddress());
								break;
							}
							tvStart.setText(myLocation.getAddress());
							tvStart.setTag(myLocation);
							break;
						default:
							break;
					}
					// Any handled click closes the dialog, including those that launch a picker;
					// the picker result arrives later in onActivityResult.
					dialogStart.cancel();
				}
			};
			v.findViewById(R.id.btnAddress).setOnClickListener(listener);
			v.findViewById(R.id.btnMap).setOnClickListener(listener);
			v.findViewById(R.id.llCurAddress).setOnClickListener(listener);
			dialogStart.show();
			dialogStart.getWindow().setContentView(v);
		}else{
			dialogStart.show();
		}
	}

	/**
	 * Builds the destination dialog once, around listStation, which handler fills asynchronously.
	 * Picking a station sets tvEnd directly; the two buttons instead open a picker whose result
	 * arrives in onActivityResult.
	 */
	private void showStationDialog(){
		try {
			if(dialogStation==null){
				View v = View.inflate(RescueUserInfoActivity.this,R.layout.dialog_station,null);
				dialogStation = new AlertDialog.Builder(this).create();
				tvStationHint=(TextView)v.findViewById(R.id.tvHint);
				ListView lvStation=(ListView)v.findViewById(R.id.lvStation);
				adapterStation=new StationAdapter(this,listStation);
				lvStation.setAdapter(adapterStation);
				lvStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long id) {
						tvEnd.setText(listStation.get(position).getName());
						LocationPoint loc=new LocationPoint();
						loc.setAddress(listStation.get(position).getName());
						// Station coordinates are held as strings and parsed to doubles for the
						// LocationPoint.
						loc.setLatitude(Double.valueOf(listStation.get(position).getLatitude()));
						loc.setLongitude(Double.valueOf(listStation.get(position).getLongitude()));
						tvEnd.setTag(loc);
						dialogStation.cancel();
					}
				});
				View.OnClickListener listener=new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.btnAddress:
								Intent intent=new Intent(RescueUserInfoActivity.this,SearchAddressActivity.class);
								intent.putExtra("loc", "end");
								startActivityForResult(intent,Const.STATE_SELECT_END);

								break;
							case R.id.btnMap:
								Intent intent2=new Intent(RescueUserInfoActivity.this,MapSelectActivity.class);
								intent2.putExtra("loc", "end");
								if(tvEnd.getTag()==null){
									intent2.putExtra("KEY", myLocation);
								}else{
									intent2.putExtra("KEY", (LocationPoint)tvEnd.getTag());
								}
								startActivityForResult(intent2, Const.STATE_SELECT_END);
								break;
							default:
								break;
						}
						dialogStation.cancel();
					}
				};
				v.findViewById(R.id.btnAddress).setOnClickListener(listener);
				v.findViewById(R.id.btnMap).setOnClickListener(listener);

				dialogStation.show();
				dialogStation.getWindow().setContentView(v);
			}else{
				dialogStation.show();
			}
			// If the station reply has already arrived, it is applied now: the list is shown, or
			// the "no station found" hint. While loading, updateStationDialog applies the reply
			// when it comes.
			if(!isLoadingStation){
				if(adapterStation!=null){
					if(listStation.size()>0){
						tvStationHint.setVisibility(View.GONE);
						adapterStation.notifyDataSetChanged();
					}else{
						tvStationHint.setText("暂未找到服务站，请手动选择目的终点");
					}
					adapterStation=null;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
	}

	/**
	 * Acts only while the dialog is visible. If it is closed, showStationDialog applies the loaded
	 * result on the next opening, since isLoadingStation is then false.
	 */
	private void updateStationDialog(){
		try {
			if(dialogStation!=null&&dialogStation.isShowing()){
				if(listStation.size()>0){
					tvStationHint.setVisibility(View.GONE);
					adapterStation.notifyDataSetChanged();
				}else{
					tvStationHint.setText("暂未找到服务站，请手动选择目的终点");
					adapterStation=null;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case Const.STATE_SELECT_START:
				// Both location pickers signal a chosen point with result code 200 and return it
				// as a LocationPoint under "KEY".
				if(resultCode==200){
					LocationPoint loc=data.getParcelableExtra("KEY");
					tvStart.setText(loc.getAddress());
					tvStart.setTag(loc);
				}
				break;
			case Const.STATE_SELECT_END:
				if(resultCode==200){
					LocationPoint loc=data.getParcelableExtra("KEY");
					tvEnd.setText(loc.getAddress());
					tvEnd.setTag(loc);
				}
				break;
			case Const.STATE_CAMERA_DATA:
				// Checks that the file exists at temp rather than checking resultCode, so a
				// cancelled capture leaves no file and nothing is added.
				File temp = new File(this.temp);
				if (!temp.exists()) {
					return;
				}
				addPhoto(this.temp);
				break;
			case Const.STATE_GALLERY_DATA:
				if (data == null) {
					return;
				}
				try {
					// Resolves the gallery content Uri to a file path through the MediaStore DATA
					// column, so the photo is stored by path like camera shots are.
					Uri uri = data.getData();
					String[] proj = {MediaStore.Images.Media.DATA};
					Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();

					this.temp = actualimagecursor.getString(actual_image_column_index);
					addPhoto(this.temp);
				} catch (Exception e) {
					ExceptionUtil.handleException(e);
				}
				break;
			case Const.STATE_LOOK_PHOTO_DATA:
				// PhotoActivity returns 404 when the user chose to delete the photo. After
				// removal, the placeholder comes back if the list is under the cap and does not
				// already end with it. Example: four photos, delete one, size 3 with a real photo
				// last, so the placeholder is appended and the size is 4.
				if (resultCode == 404) {
					try {
						listPhotos.remove(deleteIndex);
						if(listPhotos.size()<MAX_PGOTO&&  listPhotos.get(listPhotos.size()-1).getState()!=-1){
							listPhotos.add(listPhotos.size(), new PhotoInfo("",-1));
						}
						adapterPhoto.notifyDataSetChanged();
					} catch (Exception e) {
						LoggerUtils.i("删除信息采集照片", "删除失败");
						ExceptionUtil.handleException(e);
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Inserts the new photo just before the trailing placeholder, then drops the placeholder once
	 * the list is over MAX_PGOTO, which stops further additions until a photo is deleted.
	 */
	private void addPhoto(String path) {
		if(TextUtils.isEmpty(path)){
			return;
		}
		listPhotos.add(listPhotos.size()-1,new PhotoInfo(path, 0));


		if (listPhotos.size()>MAX_PGOTO&&listPhotos.get(listPhotos.size()-1).getState()==-1) {
			try {
				listPhotos.remove(listPhotos.size()-1);
			} catch (Exception e) {
				ExceptionUtil.handleException(e);
			}
		}

		adapterPhoto.notifyDataSetChanged();
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
			case R.id.ibBack:
				finish();
				break;
			case R.id.tvStart:
				showStartDialog();
				break;
			case R.id.tvEnd:
				showStationDialog();
				break;
			// Starts validation and, if every check passes, the upload chain.
			case R.id.btnSubmit:
				collectInfo();
				break;
            case R.id.tvRelevantTerms:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "免责条款");
                intent.putExtra("KEY", "http://www.rescue-service.example/sgyclApp/index.php/H5/Index/web_mz.html");
                startActivity(intent);
                break;
			case R.id.tvTollStandard:
				// Shows the toll standard layout in a MyDialog; the instance is kept in myDialog.
				View view = LayoutInflater.from(this).inflate(R.layout.dialog_standard_layout, null);
				myDialog = new MyDialog(this, view);
				myDialog.show();

				break;
			default:
				break;
		}
	}

	/**
	 * Each check shows a message and returns at the first failure. Fields set before the failure
	 * stay on rescueOrder and are set again on the next attempt.
	 */
	private void collectInfo() {
		if(rescueOrder==null){
			rescueOrder=new RescueOrder();
			rescueOrder.setPhone(MApplication.instance.getUser_2().getTel());
			rescueOrder.setName(MApplication.instance.getUser_2().getName());
			rescueOrder.setCode(UUID.randomUUID().toString());
		}
		// The rescue type comes from the launching intent's "type" extra, not from spType.
		rescueOrder.setRescueType(type);

		if(spCarType.getTag()==null||spCarType.getTag().equals("请选择")){
			Tools.showInfo(this, "请选择我的车型");
			return;
		}
		rescueOrder.setCarType(""+spCarType.getTag());
		
		String carNumber=etCarNumber.getText().toString();
		if (TextUtils.isEmpty(carNumber)) {
			Tools.showInfo(this,"请输入车牌号");
			return;
		}
		
		// The stored plate is the province tag followed by the typed text, joined as a string.
		rescueOrder.setCarNumber(spPro.getTag()+carNumber);
		
		if(tvStart.getTag()==null){
			Tools.showInfo(this,"请选择起点");
			return;
		}
		LocationPoint startLoc=(LocationPoint)tvStart.getTag();
		rescueOrder.setLongitude(startLoc.getLongitude());
		rescueOrder.setLatitude(startLoc.getLatitude());
		rescueOrder.setStart(startLoc.getAddress());
		
	
		if(tvEnd.getTag()==null){
			Tools.showInfo(this,"请选择终点");
			return;
		}
		LocationPoint endLoc=(LocationPoint)tvEnd.getTag();
		rescueOrder.seteLongitude(endLoc.getLongitude());
		rescueOrder.seteLatitude(endLoc.getLatitude());
		rescueOrder.setEnd(endLoc.getAddress());
		

		// Size 1 means only the placeholder is present, so no photo has been added.
		if(listPhotos==null||listPhotos.size()==1){
			Tools.showInfo(this,"请至少添加一张现场照片");
			return;
		}
		// Cleared first so a retry does not add the same photos to the order twice.
		rescueOrder.getListPhoto().clear();
		// the add-photo placeholder is only absent when the photo limit is reached
		if(listPhotos.get(listPhotos.size()-1).getState()!=-1){
			for(PhotoInfo photo:listPhotos){
				rescueOrder.getListPhoto().add(photo);
			}
		}else{
			for (int i = 0; i < listPhotos.size()-1; i++) {
				rescueOrder.getListPhoto().add(listPhotos.get(i));
			}
		}

		String reason=etReason.getText().toString();
		if(TextUtils.isEmpty(reason)){
			Tools.showInfo(this,"请填写故障描述");
			return;
		}
		rescueOrder.setReason(reason);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		if (!checkBox.isChecked()) {
			Tools.showInfo(this, "请阅读并同意《服务条款》");
			return;
		}
		// Disabling the button blocks repeat submits. Each outcome case in handlerUploadRescueInfo
		// enables it again.
		btnSubmit.setEnabled(false);
		btnSubmit.setText("正在提交信息...");
		Tools.showProgressDialog(RescueUserInfoActivity.this,"正在提交信息...");	
		Tools.compressPhotos(rescueOrder.getListPhoto(),handlerUploadRescueInfo);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// On success, builds the address by joining the province, city, district, street and
		// number. It then marks the fix and requests nearby stations, whose reply goes to handler.
		// On failure, the status text becomes "定位失败". Either way the client is stopped.
		if (null != amapLocation) {
			if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				myLocation.setAddress(amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict()
						+ amapLocation.getStreet() + amapLocation.getStreetNum());
				myLocation.setLatitude(amapLocation.getLatitude());
				myLocation.setLongitude(amapLocation.getLongitude());
				hasLocationFix = true;
				RescueBiz.getRescueStation(queue, handler, myLocation);
			} else {
				myLocation.setAddress("定位失败");
				LoggerUtils.i("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
			}
			mLocationClient.stopLocation();
		}
	}
	
	@Override
	protected void onDestroy() {
		mLocationClient.onDestroy();//销毁定位客户端。
		super.onDestroy();
	}


	/**
	 * Message 39 replaces listStation with the reply, keeping it empty if the reply is null or
	 * empty. Any other message leaves the list as it is but still ends loading and refreshes the
	 * dialog.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==39){
				listStation.clear();
				@SuppressWarnings("unchecked")
				ArrayList<Station> listStation2 = (ArrayList<Station>)msg.obj;
				if (listStation2!=null&&listStation2.size()>0) {
					listStation.addAll(listStation2);
				}
			}
			isLoadingStation=false;
			updateStationDialog();
		};
	};

	/**
	 * Drives the submit chain by message code. 44 stores the order id and uploads the photos, 56
	 * uploads the order, and 57 finishes with success. 58, 11, 12, 13 and 45 end the attempt: each
	 * enables the button again with a retry label, closes the progress dialog and shows a message.
	 */
	private Handler handlerUploadRescueInfo=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 44:
					try {
						// The order id must be set before the photo upload that follows, since it
						// becomes part of rescueOrder.
						rescueOrder.setOrderId(""+msg.obj);
					} catch (Exception e) {
						ExceptionUtil.handleException(e);
					}
					RescueBiz.upLoadPhotos(handlerUploadRescueInfo,rescueOrder.getListPhoto());
					break;
				case 56:
					LoggerUtils.i("救援订单信息", ""+rescueOrder.toString());
					RescueBiz.upLoadRescueInfo(queue,rescueOrder, handlerUploadRescueInfo);
					break;
				case 58:
					btnSubmit.setEnabled(true);
					btnSubmit.setText("部分照片上传失败，点击重传");
					Tools.closeProgressDialog();
					Tools.showInfo(RescueUserInfoActivity.this,"部分照片上传失败，请重试");
					break;
				case 11:
					btnSubmit.setEnabled(true);
					btnSubmit.setText("无法连接到网络，点击重试");
					Tools.closeProgressDialog();
					Tools.showInfo(RescueUserInfoActivity.this,"无法连接到网络，请重试");
					break;
				case 12:
					btnSubmit.setEnabled(true);
					btnSubmit.setText("无法连接到服务器，点击重试");
					Tools.closeProgressDialog();
					Tools.showInfo(RescueUserInfoActivity.this,"无法连接到服务器，请重试");
					break;
				case 13:
					btnSubmit.setEnabled(true);
					btnSubmit.setText("连接超时，点击重试");
					Tools.closeProgressDialog();
					Tools.showInfo(RescueUserInfoActivity.this,"连接超时，请重试");
					break;
				case 45:
					btnSubmit.setEnabled(true);
					btnSubmit.setText("提交失败，请重试");
					Tools.closeProgressDialog();
					Tools.showInfo(RescueUserInfoActivity.this,"提交失败，请重试");
					break;
				case 57:
					try {
						// Deletes the local files of photos marked as uploaded, then opens
						// WaitingActivity with the order id and closes this screen.
						for (PhotoInfo photoInfo : rescueOrder.getListPhoto()) {
							if (photoInfo.getState()==PhotoInfo.STATE_UPLOAD_OK) {
								LoggerUtils.i("删除临时照片", "path:"+photoInfo.getPath());
								File file=new File(photoInfo.getPath());
								if (file.exists()) {
									file.delete();
								}
							}
						}
					} catch (Exception e) {
						ExceptionUtil.handleException(e);
					}
					btnSubmit.setEnabled(true);
					btnSubmit.setText("提交成功");
					Tools.closeProgressDialog();
					Intent intent = new Intent(RescueUserInfoActivity.this,WaitingActivity.class);
					intent.putExtra("KEY", rescueOrder.getOrderId());
					startActivity(intent);
					finish();
					break;
				default:
					break;
			}
		};
	};
	private CheckBox checkBox;
	MyDialog myDialog;
}

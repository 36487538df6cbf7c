package com.brilator.sgycl.entity;

import android.os.Parcel;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.db.MessageDao;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Persisted to the "tb_user" table through ORMLite. Only fields marked DatabaseField are stored;
 * id, code, listPhoto, count and messageDao live in memory only and are lost on reload.
 */
@DatabaseTable(tableName = "tb_user")
public class User implements Serializable {
    public static final int TYPE_USER=0;
    public static final int TYPE_SURVEY=1;

    private String id;
    @DatabaseField(columnName = "name")
    private String name;
    /**
     * The phone number is the primary key, so saving a user with the same tel replaces the stored
     * row.
     */
    @DatabaseField(columnName = "phone",id = true)
    private String tel;
    private String code;
    @DatabaseField(columnName = "cookie")
    private String cookie;
    @DatabaseField(columnName = "carNumber")
    private String carnum;
    /**
     * The column names do not match the fields: framenum is stored in "carNum" and carnum in
     * "carNumber", so keep both when changing either.
     */
    @DatabaseField(columnName = "carNum")
    private String framenum;
    @DatabaseField(columnName = "engine")
    private String enginenum;
    private ArrayList<PhotoInfo> listPhoto;
    @DatabaseField(columnName = "headPath")
    private String headPath;
    @DatabaseField(columnName = "headUrl")
    private String imgurl;
    @DatabaseField(columnName = "isLogin")
    private boolean isLogin;
    private int count;
    private MessageDao messageDao;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "surveyId")
    private String surveyId;
    @DatabaseField(columnName = "surveyName")
    private String surveyName;
    @DatabaseField(columnName = "surveyNum")
    private String number;
    @DatabaseField(columnName = "surveyArea")
    private String mechanism;
    @DatabaseField(columnName = "surveyCompany")
    private String company;
    @DatabaseField(columnName = "isSet")
    private boolean isSet;

    @DatabaseField(columnName = "recommendMember")
    private int recommendMember;//推荐会员
    @DatabaseField(columnName = "recommendNum")
    private int recommendNum;//推荐保单数量
    @DatabaseField(columnName = "recommendCount")
    private int recommendCount;//总保费


    public int getRecommendMember() {
        return recommendMember;
    }

    public void setRecommendMember(int recommendMember) {
        this.recommendMember = recommendMember;
    }

    public int getRecommendNum() {
        return recommendNum;
    }

    public void setRecommendNum(int recommendNum) {
        this.recommendNum = recommendNum;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    @DatabaseField(columnName = "indate")
    private String indate;

    public User(){
        name = "";
        tel = "";
        code = "";
        carnum = "";
        framenum = "";
        enginenum = "";
        headPath = "";
        imgurl = "";
        count = 0;
        addListPhoto();
    }

    /**
     * Fields are read in a fixed order, and any writer must emit them in exactly this sequence or
     * every later field is misread.
     */
    protected User(Parcel in) {
        id = in.readString();
        name = in.readString();
        tel = in.readString();
        code = in.readString();
        cookie = in.readString();
        carnum = in.readString();
        framenum = in.readString();
        enginenum = in.readString();
        listPhoto = in.createTypedArrayList(PhotoInfo.CREATOR);
        headPath = in.readString();
        imgurl = in.readString();
        // Booleans travel as one byte, and any nonzero value reads as true.
        isLogin = in.readByte() != 0;
        count = in.readInt();
        type = in.readInt();
        surveyId = in.readString();
        surveyName = in.readString();
        number = in.readString();
        mechanism = in.readString();
        company = in.readString();
        isSet = in.readByte() != 0;

        recommendMember = in.readInt();//推荐会员
        recommendNum = in.readInt();//推荐保单数量
        recommendCount = in.readInt();//总保费
        indate = in.readString();
    }

    private void addListPhoto() {
        listPhoto = new ArrayList<>();

        // The four default photo slots, each with a label, a type code, and a placeholder image,
        // all starting in the upload state. Their order is the display order.
        listPhoto.add(new PhotoInfo("驾驶证与行驶证", "", "8", R.mipmap.bg_photo_05));
        listPhoto.get(listPhoto.size() - 1).setState(PhotoInfo.STATE_UPLOAD);

        listPhoto.add(new PhotoInfo("车辆识别代码", "", "7", R.mipmap.bg_photo_07));
        listPhoto.get(listPhoto.size() - 1).setState(PhotoInfo.STATE_UPLOAD);
        listPhoto.add(new PhotoInfo("保险标志", "", "9", R.mipmap.bg_photo_06));
        listPhoto.get(listPhoto.size() - 1).setState(PhotoInfo.STATE_UPLOAD);
        listPhoto.add(new PhotoInfo("商业保险单", "", "20", R.mipmap.bg_photo_09));
        listPhoto.get(listPhoto.size() - 1).setState(PhotoInfo.STATE_UPLOAD);
    }

    /**
     * Counts the unread messages stored for this phone number. The count is reset first, so a
     * logged-out user or a failed query yields 0 and never a stale value.
     */
    private void queryMessage() {
        count = 0;
        try {
            if (isLogin) {
                if (messageDao == null)
                    messageDao = new MessageDao(MApplication.instance);
                List<Message> arrayList = messageDao.queryByEq("userId", tel);
                if (arrayList != null && arrayList.size() > 0) {
                    for (int i = 0; i < arrayList.size(); i++)
                        if (!arrayList.get(i).isRead())
                            count += 1;
                }
            }
        } catch (Exception e) {
            // Any failure is handled here rather than passed to the caller, and count keeps
            // whatever total it reached before the error.
            ExceptionUtil.handleException(e);
        }
    }

    /**
     * 登陆
     */
    public void login() {
        // The login flag is set before saving so that the stored row records the logged-in state.
        this.isLogin = true;
        Tools.saveUserToDB(tel, this);
        regiestAccount();
    }

    /**
     * 登出
     */
    public void logout() {
        isLogin = false;
        // Logging out also resets the account to TYPE_USER, so a survey role does not carry over
        // to the next session.
        type = TYPE_USER;
        Tools.saveUserToDB(tel, this);
        unRegiestAccount();
    }

    /**
     * 绑定极光
     */
    private void regiestAccount() {
        // An empty phone number is never bound as the push alias. The attempt is logged and
        // skipped.
        if (TextUtils.isEmpty(tel)) {
            LoggerUtils.i("绑定极光失败" , "tel:" + tel);
            return;
        }
        // Uses the phone number as the JPush alias, so pushes sent to this user reach the device.
        // The 0 is the sequence value passed through to JPush callbacks.
        JPushInterface.setAlias(MApplication.instance, 0, tel);
    }

    /**
     * 解绑极光
     */
    private void unRegiestAccount() {
        JPushInterface.deleteAlias(MApplication.instance, 0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        // A null name is replaced with "" so callers never receive null.
        if (name == null)
            name = "";
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        if (tel == null)
            tel = "";
        return tel;
    }

    public void setTel(String tel) {
        // The new phone number is also copied into every existing photo slot so each slot stays
        // tied to the current account.
        this.tel = tel;
        if (listPhoto != null) {
            for (int i = 0; i < listPhoto.size(); i++) {
                listPhoto.get(i).setPhone(tel);
            }
        }
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public String getFramenum() {
        return framenum;
    }

    public void setFramenum(String framenum) {
        this.framenum = framenum;
    }

    public String getEnginenum() {
        return enginenum;
    }

    public void setEnginenum(String enginenum) {
        this.enginenum = enginenum;
    }


    public ArrayList<PhotoInfo> getListPhoto() {
        return listPhoto;
    }

    /**
     * This replaces the photo list with fresh default slots, discarding current photo states. The
     * new slots carry no phone number until setTel is called again.
     */
    public void setNewPhoto() {
        addListPhoto();
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The survey area is held in the field named mechanism and stored in the "surveyArea" column.
     */
    public String getSurveyArea() {
        return mechanism;
    }

    public void setSurveyArea(String mechanism) {
        this.mechanism = mechanism;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public boolean isSet() {
        return isSet;
    }

    public void setSet(boolean set) {
        isSet = set;
    }

    public int getCount() {
        // Each call re-queries the database, so this getter does I/O and should not be called in
        // tight loops or on the UI thread.
        queryMessage();
        return count;
    }

    @Override
    public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", tel='" + tel + '\'' +
                ", code='" + code + '\'' +
                ", cookie='" + cookie + '\'' +
                ", carnum='" + carnum + '\'' +
                ", framenum='" + framenum + '\'' +
                ", enginenum='" + enginenum + '\'' +
                ", listPhoto=" + listPhoto +
                ", headPath='" + headPath + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", isLogin=" + isLogin +
                ", count=" + count +
                ", messageDao=" + messageDao +
                ", type=" + type +
                ", surveyId='" + surveyId + '\'' +
                ", surveyName='" + surveyName + '\'' +
                ", number='" + number + '\'' +
                ", mechanism='" + mechanism + '\'' +
                ", company='" + company + '\'' +
                ", isSet=" + isSet +
                '}';
    }
}

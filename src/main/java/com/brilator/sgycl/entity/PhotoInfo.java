package com.brilator.sgycl.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One photo slot: a hint shown under it, a placeholder image, the type code sent to the server,
 * the local path and server url, and its upload/audit state.
 * <p>
 * The user's certificate photos are stored in "tb_photo" (PhotoInfoDao, queried by "phone"); the
 * accident and rescue screens use the same class only in memory and pass it between screens as a
 * Parcelable. hint, bgResId and load are not stored: they belong to the slot, not to the photo.
 */
@DatabaseTable(tableName = "tb_photo")
public class PhotoInfo implements Parcelable {
    /** Nothing chosen yet; the default of a new slot. */
    public static final int STATE_NO_SELECT = 0;
    /** Shows "点击上传图片". */
    public static final int STATE_UPLOAD = 1;
    public static final int STATE_UPLOADING = 2;
    public static final int STATE_UPLOAD_OK = 3;
    public static final int STATE_UPLOAD_FAIL = 4;
    public static final int STATE_CPMPRESS_OK = 5;
    public static final int STATE_CPMPRESS_FAIL = 6;
    /** A photo the server already has; no state text is shown. */
    public static final int STATE_NOTHING = 7;
    public static final int STATE_NOT_AUDITED = 8;
    public static final int STATE_PASSED = 9;
    public static final int STATE_NO_PASSED = 10;
    // RescueUserInfoActivity uses state -1 for its "add photo" tile, so no constant may be -1.

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "phone")
    private String phone;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "path")
    private String path;
    @DatabaseField(columnName = "url")
    private String url;
    /**
     * Holds one of the STATE_* values, or -1 for the add tile; stored rows keep the number, so
     * constants must not be renumbered.
     */
    @DatabaseField(columnName = "state")
    private int state;
    /**
     * Not a DatabaseField, so hint, bgResId and load are null, 0 and false on rows loaded from
     * tb_photo.
     */
    private String hint;
    private int bgResId;
    /** true when the slot must be filled before submitting. */
    private boolean load;

    /** For ORMLite. */
    public PhotoInfo() {
    }

    /**
     * Arguments are hint, path, type, bgResId, not the field order; hint, path and type are all
     * strings, so a swap compiles.
     */
    public PhotoInfo(String hint, String path, String type, int bgResId) {
        this.hint = hint;
        this.path = path;
        this.type = type;
        this.bgResId = bgResId;
        this.state = STATE_NO_SELECT;
    }

    /**
     * A photo picked on the rescue screen; state -1 marks the "add photo" tile.
     */
    public PhotoInfo(String path, int state) {
        // Leaves hint, type and url null and bgResId 0.
        this.path = path;
        this.state = state;
    }

    /**
     * Reads in the order writeToParcel writes; both must change together. The parcel also carries
     * hint, bgResId and load, which the table does not.
     */
    protected PhotoInfo(Parcel in) {
        id = in.readInt();
        phone = in.readString();
        type = in.readString();
        path = in.readString();
        url = in.readString();
        state = in.readInt();
        hint = in.readString();
        bgResId = in.readInt();
        load = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(phone);
        dest.writeString(type);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeInt(state);
        dest.writeString(hint);
        dest.writeInt(bgResId);
        // load travels as a byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        dest.writeByte((byte) (load ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    /**
     * Copies a stored photo into this slot (Tools.getUserToDB). The id is copied too, so saving
     * the slot again updates the stored row instead of adding one.
     */
    public void setPhotoInfo(PhotoInfo info) {
        // type, hint, bgResId and load are not copied, so the slot keeps its own.
        this.id = info.id;
        this.phone = info.phone;
        this.path = info.path;
        this.url = info.url;
        this.state = info.state;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getHint() {
        return hint;
    }

    public int getBgResId() {
        return bgResId;
    }

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    @Override
    public String toString() {
        return "PhotoInfo{" +
                "id=" + id +
                ", phone='" + phone + '\'' +
                ", type='" + type + '\'' +
                ", path='" + path + '\'' +
                ", url='" + url + '\'' +
                ", state=" + state +
                ", hint='" + hint + '\'' +
                ", load=" + load +
                '}';
    }
}

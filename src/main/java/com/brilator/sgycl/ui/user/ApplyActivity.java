/*
 * Runs a funding-application form: eight text inputs plus eight photo slots (slot 0 from iv_id, 1
 * to 6 from iv_zm_img1..6, 7 from iv_card). Clicking a slot records it in imageIndex, gives it a
 * fresh file path and opens a picker dialog; onActivityResult later uses imageIndex to route a
 * camera or gallery result into the matching imageUrl field and preview. The submit button checks
 * every input in a fixed order, then posts the text values, each encoded by CipherUtils. A 200
 * reply returns a data value, and uplod sends each photo on its own thread tagged with it. When
 * all eight uploads report 200, the activity sets result code 3 and finishes.
 */
package com.brilator.sgycl.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.Const;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
import com.brilator.sgycl.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 《资金申请》
 */
public class ApplyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Form inputs. Their text is copied into the String fields below only when submit is pressed,
     * not as the user types.
     */
    EditText et_name, et_id, et_phone, et_jinji_name, et_jinji_phone,
            et_yhk_name, et_yhk_num, et_yhk_kaihuhang;
    /**
     * Preview views for the eight photo slots. Each is also the click target that starts picking
     * an image for its slot.
     */
    ImageView iv_id, iv_card, iv_zm_img1, iv_zm_img2, iv_zm_img3,
            iv_zm_img4, iv_zm_img5, iv_zm_img6;

    /**
     * Overlays on the six supporting-document slots. A gallery pick hides the matching one; the
     * camera branch leaves them as they are.
     */
    FrameLayout fl_zm_fl1, fl_zm_fl2, fl_zm_fl3,
            fl_zm_fl4, fl_zm_fl5, fl_zm_fl6;

    /**
     * Snapshot of the text inputs taken at the last submit press; submit() encodes and sends these
     * values.
     */
    String name, id, phone, jinji_name, jinji_phone,
            yhk_name, yhk_num, yhk_kaihuhang;

    /**
     * File path for each slot, numbered like imageIndex 0..7. It is null until the slot is first
     * clicked. A click stores a camera target path before any file exists, so validation checks
     * both for null and for the file's existence.
     */
    String imageUrl0, imageUrl1, imageUrl2, imageUrl3,
            imageUrl4, imageUrl5, imageUrl6, imageUrl7;
    /**
     * Slot of the most recent click. onActivityResult relies on it, so only one pending pick is
     * tracked; a later click retargets the next result.
     */
    int imageIndex;
    /**
     * Files handed to uplod, rebuilt on every successful form post in slot order 0..7.
     */
    List<File> mList = new ArrayList<>();
    String card_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        // getStringExtra returns null when the launching intent carries no "card_no" extra; the
        // value is sent encoded in submit().
        card_no = getIntent().getStringExtra("card_no");
        initView();
    }

    /**
     * Binds the views and routes the back, submit and eight image clicks to onClick. The text
     * inputs get no listeners, since they are only read on submit.
     */
    private void initView() {
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.apply_tv_submit).setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.apply_et_name);
        et_id = (EditText) findViewById(R.id.apply_et_id);
        et_phone = (EditText) findViewById(R.id.apply_et_phone);
        iv_id = (ImageView) findViewById(R.id.apply_iv_id);
        iv_card = (ImageView) findViewById(R.id.apply_iv_card);
        iv_id.setOnClickListener(this);
        iv_card.setOnClickListener(this);
        et_jinji_name = (EditText) findViewById(R.id.apply_et_jinji_name);
        et_jinji_phone = (EditText) findViewById(R.id.apply_et_jinji_phone);
        et_yhk_name = (EditText) findViewById(R.id.apply_et_yhk_name);
        et_yhk_num = (EditText) findViewById(R.id.apply_et_yhk_num);
        et_yhk_kaihuhang = (EditText) findViewById(R.id.apply_et_yhk_kaihuhang);
        iv_zm_img1 = (ImageView) findViewById(R.id.apply_iv_zm_img1);
        iv_zm_img2 = (ImageView) findViewById(R.id.apply_iv_zm_img2);
        iv_zm_img3 = (ImageView) findViewById(R.id.apply_iv_zm_img3);
        iv_zm_img4 = (ImageView) findViewById(R.id.apply_iv_zm_img4);
        iv_zm_img5 = (ImageView) findViewById(R.id.apply_iv_zm_img5);
        iv_zm_img6 = (ImageView) findViewById(R.id.apply_iv_zm_img6);

        fl_zm_fl1 = (FrameLayout) findViewById(R.id.apply_fl_zm_fl1);
        fl_zm_fl2 = (FrameLayout) findViewById(R.id.apply_fl_zm_fl2);
        fl_zm_fl3 = (FrameLayout) findViewById(R.id.apply_fl_zm_fl3);
        fl_zm_fl4 = (FrameLayout) findViewById(R.id.apply_fl_zm_fl4);
        fl_zm_fl5 = (FrameLayout) findViewById(R.id.apply_fl_zm_fl5);
        fl_zm_fl6 = (FrameLayout) findViewById(R.id.apply_fl_zm_fl6);

        iv_zm_img1.setOnClickListener(this);
        iv_zm_img2.setOnClickListener(this);
        iv_zm_img3.setOnClickListener(this);
        iv_zm_img4.setOnClickListener(this);
        iv_zm_img5.setOnClickListener(this);
        iv_zm_img6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case below is one of three actions: leave the screen, validate and submit, or start
        // picking an image for one slot.
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.apply_tv_submit:
                // Values are read fresh on every press, so edits made after a failed check are
                // picked up. isEmpty() accepts whitespace-only input.
                name = et_name.getText().toString();
                id = et_id.getText().toString();
                phone = et_phone.getText().toString();

                jinji_name = et_jinji_name.getText().toString();
                jinji_phone = et_jinji_phone.getText().toString();
                yhk_name = et_yhk_name.getText().toString();
                yhk_num = et_yhk_num.getText().toString();
                yhk_kaihuhang = et_yhk_kaihuhang.getText().toString();

                // The fields are checked in screen order, and only the first missing one is
                // reported. Images count as missing while their path is null or no file exists there.
                if (name.isEmpty()) {
                    ToastUtils.showShort("受助人姓名未填写");
                } else if (id.isEmpty()) {
                    ToastUtils.showShort("受助人身份证号未填写");
                } else if (phone.isEmpty()) {
                    ToastUtils.showShort("受助人手机号未填写");
                } else if (jinji_name.isEmpty()) {
                    ToastUtils.showShort("紧急联系人未填写");
                } else if (jinji_phone.isEmpty()) {
                    ToastUtils.showShort("紧急联系人手机号未填写");
                } else if (yhk_name.isEmpty()) {
                    ToastUtils.showShort("银行卡户名未填写");
                } else if (yhk_num.isEmpty()) {
                    ToastUtils.showShort("银行卡号未填写");
                } else if (yhk_kaihuhang.isEmpty()) {
                    ToastUtils.showShort("银行卡开户行未填写");
                } else if (imageUrl0 == null || !new File(imageUrl0).exists()) {
                    ToastUtils.showShort("手持身份证照片未选择");
                } else if (imageUrl1 == null || !new File(imageUrl1).exists()) {
                    ToastUtils.showShort("事故证明材料照片未选择");
                } else if (imageUrl2 == null || !new File(imageUrl2).exists()) {
                    ToastUtils.showShort("挂号收据材料照片未选择");
                } else if (imageUrl3 == null || !new File(imageUrl3).exists()) {
                    ToastUtils.showShort("入院证明材料照片未选择");
                } else if (imageUrl4 == null || !new File(imageUrl4).exists()) {
                    ToastUtils.showShort("医疗诊断证明材料照片未选择");
                } else if (imageUrl5 == null || !new File(imageUrl5).exists()) {
                    ToastUtils.showShort("住院押金单材料照片未选择");
                } else if (imageUrl6 == null || !new File(imageUrl6).exists()) {
                    ToastUtils.showShort("补充证明材料照片未选择");
                } else if (imageUrl7 == null || !new File(imageUrl7).exists()) {
                    ToastUtils.showShort("银行卡照片未选择");
                } else {
                    // Reached only when all eight text checks and all eight image checks pass.
                    submit();
                }


                break;
            case R.id.apply_iv_id:
                // Every image case follows the same pattern: set the slot index, replace the
                // slot's path with a new "IMG_<current millis>.jpg" under Const.IMG_PATH, then
                // open the select dialog with that path. Clicking a slot again drops its earlier
                // image path, so that slot reads as missing until a new image arrives.
                imageIndex = 0;
                // The camera branch of onActivityResult looks for the taken photo at exactly this
                // path, so the path must be set before the dialog opens.
                imageUrl0 = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(this, imageUrl0);
                break;
            case R.id.apply_iv_zm_img1:
                imageIndex = 1;
                imageUrl1 = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(this, imageUrl1);
                break;
            case R.id.apply_iv_zm_img2:
                imageIndex = 2;
                imageUrl2 = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(this, imageUrl2);
                break;
            case R.id.apply_iv_zm_img3:
                imageIndex = 3;
                imageUrl3 = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(this, imageUrl3);
                break;
            case R.id.apply_iv_zm_img4:
                imageIndex = 4;
                imageUrl4 = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(this, imageUrl4);
                break;
            case R.id.apply_iv_zm_img5:
                imageIndex = 5;
                imageUrl5 = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(this, imageUrl5);
                break;
            case R.id.apply_iv_zm_img6:
                imageIndex = 6;
                imageUrl6 = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(this, imageUrl6);
                break;
            case R.id.apply_iv_card:
                imageIndex = 7;
                imageUrl7 = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(this, imageUrl7);
                break;


        }
    }

    private void submit() {
        // The loading dialog stays open across the form post and the later image uploads. Every
        // exit path in the callbacks closes it except a JSON error during an upload.
        final Dialog dialog = Tools.createLoadingDialog(this, "数据上传中....");
        dialog.show();
        Map<String, String> map = new HashMap<>();
        // uid comes from the shared preferences held by MApplication, with "" when none is stored.
        // Every value, card_no included, goes through CipherUtils.encode before sending.
        map.put("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")));
        map.put("card_no", CipherUtils.encode(card_no));

        map.put("name", CipherUtils.encode(name));
        map.put("user_no", CipherUtils.encode(id));
        map.put("tel", CipherUtils.encode(phone));
        map.put("an_name", CipherUtils.encode(jinji_name));
        map.put("an_tel", CipherUtils.encode(jinji_phone));
        map.put("username", CipherUtils.encode(yhk_name));
        map.put("bank_no", CipherUtils.encode(yhk_num));

        map.put("bank", CipherUtils.encode(yhk_kaihuhang));
        // Only the text fields go in this request. The photos follow in separate requests once the
        // server has issued an identifier.
        OkHttpUtils.post().url("https://api.example/index.php/ApiEcar/zijin")
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only closes the dialog; no message is shown and the form keeps
                // its values.
                dialog.cancel();
            }

            @Override
            public void onResponse(String response, int id) {
                LoggerUtils.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        // The "data" value identifies this application; uplod sends it with each
                        // photo as zijin_no.
                        String data = jsonObject.getString("data");
                        mList.clear();
                        // Each slot path is turned into the File to send by Utils.getBitMBitmap.
                        // Validation has already confirmed that all eight paths exist.
                        mList.add(Utils.getBitMBitmap(imageUrl0));
                        mList.add(Utils.getBitMBitmap(imageUrl1));
                        mList.add(Utils.getBitMBitmap(imageUrl2));
                        mList.add(Utils.getBitMBitmap(imageUrl3));
                        mList.add(Utils.getBitMBitmap(imageUrl4));
                        mList.add(Utils.getBitMBitmap(imageUrl5));
                        mList.add(Utils.getBitMBitmap(imageUrl6));
                        mList.add(Utils.getBitMBitmap(imageUrl7));

                        uplod(data, mList, dialog);

                    } else {
                        // A non-200 code shows the server's message and leaves the form open for
                        // another try.
                        dialog.cancel();
                        ToastUtils.showShort(message);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks code or message, closes the dialog
                    // without a message.
                    e.printStackTrace();
                    dialog.cancel();
                }
            }
        });
    }

    // 上传多张图片
    private void uplod(final String data, final List<File> list, final Dialog dialog) {
        // Reset before any thread starts, so counts from an earlier batch cannot complete this
        // one.
        uploadedCount = 0;
        for (int i = 0; i < list.size(); i++) {
            // A per-iteration copy is needed because the anonymous classes can capture only
            // effectively final locals.
            final int finalI = i;
            new Thread() {
                @Override
                public void run() {
                    // One request per photo, sent under the form key index+1: list item 0 (slot 0)
                    // as "1", item 7 (slot 7) as "8". Each also carries the encoded zijin_no from
                    // the form post.
                    OkHttpUtils.post().url("https://api.example/index.php/ApiEcar/uploadZijin")
                            .addParams("zijin_no", CipherUtils.encode(data))
                            .addFile(finalI + 1 + "", list.get(finalI).getName(), list.get(finalI))
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed upload closes the dialog, but the threads already started
                            // keep sending their own files.
                            dialog.cancel();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LoggerUtils.d(response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                String message = jsonObject.getString("message");
                                if (code == 200) {
                                    // The callbacks of all upload threads update this shared
                                    // counter. The activity finishes with result code 3 only when
                                    // all the images have been stored.
                                    uploadedCount++;
                                    // The check succeeds only on the reply that brings the count
                                    // to the list size, which is the 8th code-200 reply for a full
                                    // list.
                                    if (uploadedCount == list.size()) {
                                        ToastUtils.showShort(message);
                                        Intent intent = new Intent();
                                        intent.putExtra("ApplyResult", "提交成功");
                                        // Result code 3 with the ApplyResult extra is what the
                                        // launching screen receives through its own
                                        // onActivityResult.
                                        setResult(3, intent);
                                        dialog.cancel();
                                        finish();
                                    }
                                } else {
                                    // A non-200 upload is not counted, so this batch can no longer
                                    // reach the list size and the activity stays open.
                                    dialog.cancel();
                                    ToastUtils.showShort(message);
                                }
                            } catch (JSONException e) {
                                // Only the stack trace is printed here; the dialog is not closed
                                // and the count is unchanged.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * This counts upload responses that came back with code 200. It is reset at the start of
     * each upload batch.
     */
    int uploadedCount = 0;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than the camera and gallery constants fall through the switch and
        // change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Const.STATE_CAMERA_DATA:
                // 拍照
                if (imageIndex == 0) {
                    // Each camera case checks for a file at the path set on click. If none is
                    // there (for example, the capture was cancelled), it returns early and the
                    // preview keeps whatever it showed before.
                    if (!new File(imageUrl0).exists()) {
                        return;
                    }
                    Glide.with(this).load(imageUrl0).into(iv_id);
                } else if (imageIndex == 1) {
                    if (!new File(imageUrl1).exists()) {
                        return;
                    }
                    Glide.with(this).load(imageUrl1).into(iv_zm_img1);
                } else if (imageIndex == 2) {
                    if (!new File(imageUrl2).exists()) {
                        return;
                    }
                    Glide.with(this).load(imageUrl2).into(iv_zm_img2);
                } else if (imageIndex == 3) {
                    if (!new File(imageUrl3).exists()) {
                        return;
                    }
                    Glide.with(this).load(imageUrl3).into(iv_zm_img3);
                } else if (imageIndex == 4) {
                    if (!new File(imageUrl4).exists()) {
                        return;
                    }
                    Glide.with(this).load(imageUrl4).into(iv_zm_img4);
                } else if (imageIndex == 5) {
                    if (!new File(imageUrl5).exists()) {
                        return;
                    }
                    Glide.with(this).load(imageUrl5).into(iv_zm_img5);
                } else if (imageIndex == 6) {
                    if (!new File(imageUrl6).exists()) {
                        return;
                    }
                    Glide.with(this).load(imageUrl6).into(iv_zm_img6);
                } else if (imageIndex == 7) {
                    if (!new File(imageUrl7).exists()) {
                        return;
                    }
                    Glide.with(this).load(imageUrl7).into(iv_card);
                }
                break;
            case Const.STATE_GALLERY_DATA:
                // A null intent means the gallery returned nothing, so the slot keeps the path set
                // at click time.
                if (data == null) {
                    return;
                }
                try {
                    Uri mImageUri = data.getData();
                    // The returned content Uri is resolved to a file path through its MediaStore
                    // DATA column, because validation and upload both work with File paths.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    //managedQuery已经过时，建议使用getContentResolver().query
                    Cursor cursor = managedQuery(mImageUri, proj, null, null, null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // The query is expected to return one row for the picked image; its DATA value
                    // becomes the slot's new path.
                    cursor.moveToFirst();
                    String url = cursor.getString(column_index);
                    if (imageIndex == 0) {
                        // Slots 0 and 7 have no overlay to hide; slots 1 to 6 also hide their
                        // FrameLayout once the gallery image is set.
                        imageUrl0 = url;
                        Glide.with(this).load(imageUrl0).into(iv_id);
                    } else if (imageIndex == 1) {
                        imageUrl1 = url;
                        Glide.with(this).load(imageUrl1).into(iv_zm_img1);
                        fl_zm_fl1.setVisibility(View.GONE);
                    } else if (imageIndex == 2) {
                        imageUrl2 = url;
                        Glide.with(this).load(imageUrl2).into(iv_zm_img2);
                        fl_zm_fl2.setVisibility(View.GONE);
                    } else if (imageIndex == 3) {
                        imageUrl3 = url;
                        Glide.with(this).load(imageUrl3).into(iv_zm_img3);
                        fl_zm_fl3.setVisibility(View.GONE);
                    } else if (imageIndex == 4) {
                        imageUrl4 = url;
                        Glide.with(this).load(imageUrl4).into(iv_zm_img4);
                        fl_zm_fl4.setVisibility(View.GONE);
                    } else if (imageIndex == 5) {
                        imageUrl5 = url;
                        Glide.with(this).load(imageUrl5).into(iv_zm_img5);
                        fl_zm_fl5.setVisibility(View.GONE);
                    } else if (imageIndex == 6) {
                        imageUrl6 = url;
                        Glide.with(this).load(imageUrl6).into(iv_zm_img6);
                        fl_zm_fl6.setVisibility(View.GONE);
                    } else if (imageIndex == 7) {
                        imageUrl7 = url;
                        Glide.with(this).load(imageUrl7).into(iv_card);
                    }
                } catch (Exception e) {
                    // Any failure here (no cursor, missing column, empty row) leaves the slot with
                    // the path set at click time. Submit validation treats that path as missing
                    // unless a file exists there.
                    ExceptionUtil.handleException(e);
                }


                break;
        }

    }
}

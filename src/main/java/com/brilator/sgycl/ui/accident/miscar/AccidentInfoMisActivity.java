/*
 * Fills the shared accident form's hooks for this case: no extra rows, the second party's phone
 * checked through collectPhoneB, type "4" reported, and once filed the AccidentInfo passed to
 * AccidentPhotoMisActivity as the "KEY" extra.
 */
package com.brilator.sgycl.ui.accident.miscar;

import android.content.Intent;

import com.brilator.sgycl.entity.AccidentInfo;
import com.brilator.sgycl.ui.accident.morecar.AccidentInfoMoreActivity;

/**
 * 机动车与非机动车事故（类型 4）：报案人、甲方与非机动方手机、事故形态与地点，提交后去拍照
 */
public class AccidentInfoMisActivity extends AccidentInfoMoreActivity {

    @Override
    protected void addOtherRows() {
    }

    @Override
    protected boolean collectOtherPhones(AccidentInfo accidentInfo) {
        return collectPhoneB(accidentInfo);
    }

    @Override
    protected String accidentType() {
        return "4";
    }

    @Override
    protected void onFiled(AccidentInfo accidentInfo) {
        Intent intent = new Intent(this, AccidentPhotoMisActivity.class);
        intent.putExtra("KEY", accidentInfo);
        startActivity(intent);
    }
}

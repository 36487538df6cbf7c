package com.brilator.sgycl.ui.accident.miscar;

import android.content.Intent;
import android.text.TextUtils;

import com.brilator.sgycl.entity.AccidentInfo;
import com.brilator.sgycl.ui.accident.morecar.AccidentInfoMoreActivity;
import com.brilator.sgycl.util.Tools;

/**
 * 机动车与非机动车事故（类型 4）：报案人、甲方与非机动方手机、事故形态与地点，提交后去拍照
 */
public class AccidentInfoMisActivity extends AccidentInfoMoreActivity {

    @Override
    protected void addOtherRows() {
    }

    @Override
    protected boolean collectOtherPhones(AccidentInfo accidentInfo) {
        if (TextUtils.isEmpty(accidentViewB.getEditText().getText()
                .toString())) {
            Tools.showInfo(this, "请输入B方手机号");
            return false;
        }
        accidentInfo.setPhone2(accidentViewB.getEditText().getText()
                .toString());
        return true;
    }

    @Override
    protected String accidentType() {
        return "4";
    }

    @Override
    protected Intent photoIntent(AccidentInfo accidentInfo) {
        Intent intent = new Intent(this, AccidentPhotoMisActivity.class);
        intent.putExtra("KEY", accidentInfo);
        return intent;
    }
}

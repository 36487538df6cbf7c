/*
 * Builds the header of an insurance screen from item_header_insurance: a province spinner, a car
 * plate field and five buttons. The spinner stores its selected item in its own tag, so other code
 * can read the choice from the view. One shared click listener dispatches on button id to check
 * the plate, open other activities or show notices. Callers take the inflated root from
 * getParent() and add it to their layout.
 */
package com.brilator.sgycl.customview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.SpinnerProInsuranceAdapter;
import com.brilator.sgycl.ui.insurance.InsuranceAddActivity;
import com.brilator.sgycl.ui.other.DialogActivity;
import com.brilator.sgycl.util.AllCapTransformationMethod;
import com.brilator.sgycl.util.Tools;

public class InsuranceHeaderView {

    private View parent;
    private Context context;
    private Spinner spPro;
    private EditText etCarNumber;//车牌号

    public InsuranceHeaderView(Context context){
        this.context = context;
        init();
    }

    private void init(){
        // Inflated with a null root, so the header stays detached until a caller attaches it.
        parent = LayoutInflater.from(context).inflate(R.layout.item_header_insurance, null);

        spPro =  parent.findViewById(R.id.spPro);
        SpinnerProInsuranceAdapter adapterPro = new SpinnerProInsuranceAdapter(context);
        spPro.setAdapter(adapterPro);
        spPro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The tag holds the adapter item for the chosen position and is replaced on each
                // selection.
                spPro.setTag(adapterPro.getItem(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        etCarNumber = parent.findViewById(R.id.etCarNumber);
        // A TransformationMethod changes only how the text is displayed, so getText still returns
        // what was typed.
        etCarNumber.setTransformationMethod(new AllCapTransformationMethod());

        // One listener instance serves all five buttons; onClick tells them apart by view id.
        MyClickListener clickListener = new MyClickListener();
        parent.findViewById(R.id.btnQuery).setOnClickListener(clickListener);

        parent.findViewById(R.id.btnInsuranceAdd).setOnClickListener(clickListener);
        parent.findViewById(R.id.btnServer).setOnClickListener(clickListener);
        parent.findViewById(R.id.btnCall).setOnClickListener(clickListener);
        parent.findViewById(R.id.btnQuestion).setOnClickListener(clickListener);
    }

    public View getParent(){
        return parent;
    }

    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnQuery://报价查询
                    // An empty plate stops the query with a notice, so no progress dialog appears
                    // for empty input.
                    if (TextUtils.isEmpty(etCarNumber.getText().toString())) {
                        Tools.showInfo(context, "请输入车牌号");
                        return;
                    }
                    Tools.showProgressDialog(context,"报价查询中...");
                    break;

                case R.id.btnInsuranceAdd://新增保险
                    context.startActivity(new Intent(context, InsuranceAddActivity.class));
                    break;

                case R.id.btnServer://保险服务
                    Tools.showInfo(context, "暂未开通，敬请期待");
                    break;

                case R.id.btnCall://客服热线
                    // The dialog activity gets the display text under "content" and the number
                    // under "phone".
                    Intent callIntent = new Intent(context, DialogActivity.class);
                    callIntent.putExtra("content", "客服热线：0000-000000");
                    callIntent.putExtra("phone", "0000-000000");
                    context.startActivity(callIntent);
                    break;

                // Like the service button, this only shows a not-yet-available notice.
                case R.id.btnQuestion://智能问答
                    Tools.showInfo(context, "暂未开通，敬请期待");
                    break;
            }
        }
    }
}

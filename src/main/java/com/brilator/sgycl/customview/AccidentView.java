/*
 * Builds one row of an accident form from item_accident: a label and hint made from a party name,
 * an input field, and an image button whose icon marks the row as an add row or a delete row.
 * Callers create it, call setContent, attach getParent() to a container and read input through
 * getEditText(). The isAdd flag records which icon role the row has.
 */
package com.brilator.sgycl.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brilator.sgycl.R;

public class AccidentView {

    private View parent;
    private TextView textView;
    private EditText editText;
    private ImageButton imageButton;
    private boolean isAdd;

    public AccidentView(Context context) {
        // Inflated with a null root, so the row stays detached until a caller adds it to a parent.
        parent = LayoutInflater.from(context).inflate(R.layout.item_accident, null);
        textView = parent.findViewById(R.id.textView);
        editText = parent.findViewById(R.id.editText);
        imageButton = parent.findViewById(R.id.imageButton);
    }

    public void setContent(String text,boolean isAdd){
        this.isAdd = isAdd;
        textView.setText(text+" 方手机：");
        editText.setHint("请输入"+text+"方手机");
        // The flag picks the icon selector: the add selector when true, the delete selector
        // otherwise.
        if(isAdd){
            imageButton.setImageResource(R.drawable.selector_imagebutton_accident_add);
        }else{
            imageButton.setImageResource(R.drawable.selector_imagebutton_accident_del);
        }
    }

    public View getParent(){
        return  parent;
    }

    public EditText getEditText(){
        return editText;
    }

    public ImageButton getImageButton(){
        return imageButton;
    }

    public boolean isAdd() {
        return isAdd;
    }

    /**
     * Only the flag changes here; the icon keeps whatever setContent last chose.
     */
    public void setAdd(boolean add) {
        isAdd = add;
    }
}

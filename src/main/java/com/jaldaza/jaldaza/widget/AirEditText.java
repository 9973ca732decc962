/*
 * Intercepts paste so the clipboard text passes through ExpressionTools.getExpressionText before
 * it enters the field; every other context-menu action goes to the default handling. From
 * Honeycomb on, the content clipboard class is used, and below it the older text one. Both paths
 * perform the same insert.
 */
package com.jaldaza.jaldaza.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;

import com.jaldaza.jaldaza.tools.ExpressionTools;

public  class AirEditText extends AppCompatEditText {
    public AirEditText(Context context) {
        super(context);
    }

    public AirEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    @Override
    public boolean onTextContextMenuItem(int id) {
        // If reading the clipboard or inserting throws, the stack trace is printed and the default
        // paste handler runs instead.
        if(id == android.R.id.paste){   //粘贴
            try {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                    android.content.ClipboardManager clipboard =
                            (android.content.ClipboardManager)getContext()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                    String cliptext=clipboard.getText().toString();
                    Editable edit=getEditableText();
                    int selection=getSelectionStart();
                    // A cursor strictly inside the text inserts there. A cursor at the end, or no
                    // selection (-1), appends, which for the end position gives the same result.
                    if(selection>=0&&selection<edit.length()){
                        edit.insert(selection, ExpressionTools.getExpressionText(getContext(),cliptext));
                    }else{
                        edit.append(ExpressionTools.getExpressionText(getContext(),cliptext));
                    }
                }else{
                    android.text.ClipboardManager clipboard =
                            (android.text.ClipboardManager)getContext()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                    String cliptext=clipboard.getText().toString();
                    Editable edit=getEditableText();
                    int selection=getSelectionStart();
                    if(selection>=0&&selection<edit.length()){
                        edit.insert(selection, ExpressionTools.getExpressionText(getContext(),cliptext));
                    }else{
                        edit.append(ExpressionTools.getExpressionText(getContext(),cliptext));
                    }
                }
                // Returning true reports the paste as handled, so the default paste does not also
                // run.
                return true;
            }catch(Exception e){e.printStackTrace();};
        }
        return super.onTextContextMenuItem(id);
    }

}

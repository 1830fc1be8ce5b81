/*
 * A single shared dialog fragment that shows a title and any content view inside a fixed layout
 * with a close button. newInstance stores the title, view and Wyx in static fields and returns the
 * one fragment, creating it on the first call. onCreateView then inflates the layout, keeps the
 * title view and content container in static fields, and applies the stored title and view. The
 * static setters work only after onCreateView has run, because they use those kept views, and
 * dismissing the dialog empties the container.
 */
package com.telrifen.android;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.R;
import com.telrifen.android.sdk.Wyx;

public class SDKDialogFragment extends DialogFragment implements OnClickListener {
    static SDKDialogFragment fragment;
    
    static String mDialogTitle;
    private static TextView titleView;
    static View mView;
    private static RelativeLayout relativeLayout;
    int mNum;
    static Wyx mWyx;

    static SDKDialogFragment newInstance(Wyx wyx , String title , View view) {
        
        mDialogTitle = title;
        mView = view;
        mWyx = wyx;
        
        // Double-checked creation under the class lock. The static fields above are overwritten on
        // every call, so the latest caller's title and view are the ones shown.
        if (null == fragment) {
            synchronized (SDKDialogFragment.class) {
                if (null == fragment) {
                    fragment = new SDKDialogFragment();
                }
            }
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the framework title bar because the layout draws its own title view.
        setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  v = inflater.inflate(R.layout.sinasdk_dialog_fragment, null);
        titleView = (TextView) v.findViewById(R.id.title);
        relativeLayout = (RelativeLayout) v.findViewById(R.id.contentContainer);
        v.findViewById(R.id.closeBtn).setOnClickListener(this);
        
        setCunstomDialogTitle(mDialogTitle);
        setDynamicContent(mView);
        
        return v;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Detaches the content view on dismissal so that the same view can be added again the next
        // time the dialog is shown.
        relativeLayout.removeAllViews();
    }

    public static void setCunstomDialogTitle(String string)
    {
        // titleView stays null until onCreateView has run, so this must not be called before the
        // dialog's view exists.
        titleView.setText(string);
    }
    
    public static void setDynamicContent(View view)
    {
        // The container holds a single child, so the previous content is removed first; the view
        // also leaves a container it still sits in (one whose view was made again without a dismiss).
        relativeLayout.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        
        relativeLayout.addView(view);
    }

    @Override
    public void onClick(View v)
    {
        int clickId = v.getId();
        switch (clickId) {
        case R.id.closeBtn:
            // The close button is the only click source handled; it hides the dialog, which in
            // turn triggers onDismiss.
            dismiss();
            break;

        default:
            break;
        }
    }
    
}

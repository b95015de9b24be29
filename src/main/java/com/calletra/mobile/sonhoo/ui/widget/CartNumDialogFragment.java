/*
 * Shows a dialog for choosing a cart product's quantity, which is stored in the product's
 * on-sale-status field. showFor fills the shared static listener and product before showing, and
 * build reads that product, so build must run after showFor. The plus and minus buttons change the
 * product directly. For that reason the Back listener writes the saved count back, while Confirm
 * passes the changed product to the listener.
 */
package com.calletra.mobile.sonhoo.ui.widget;

import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ProductCallback;
import com.calletra.mobile.sonhoo.model.Product;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class CartNumDialogFragment extends SimpleDialogFragment implements android.view.View.OnClickListener {

    /**
     * Static, so there is only one listener and product at a time. showFor overwrites them for each
     * new dialog.
     */
    static ProductCallback listener;
    static Product product;
    private EditText numberEdit;
    /**
     * Quantity the product had when build ran; CancelClickListener restores it.
     */
    int count = 0;

    private ImageButton addButton;
    private ImageButton cutButton;

    public static void showFor(FragmentManager fm, ProductCallback listener, Product product) {
	CartNumDialogFragment.listener = listener;
	CartNumDialogFragment.product = product;
	Log.e("演示应用", "ff数量" + product.getOnSaleStatus());
	CartNumDialogFragment fragment = new CartNumDialogFragment();
	fragment.show(fm, "商虎中国");
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
	builder.setTitle("购物车产品数量选择");

	Log.e("演示应用", "数量" + product.getOnSaleStatus());

	count = product.getOnSaleStatus();
	View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cartnum, null);

	addButton = (ImageButton) v.findViewById(R.id.imagebt_add);
	cutButton = (ImageButton) v.findViewById(R.id.imagebt_cut);
	numberEdit = (EditText) v.findViewById(R.id.et_cartnum);
	numberEdit.setText(product.getOnSaleStatus() + "");
	addButton.setOnClickListener(this);
	cutButton.setOnClickListener(this);
	builder.setView(v);
	builder.setPositiveButton("确定", new ConfirmClickListener(this));
	builder.setNegativeButton("返回", new CancelClickListener(this));
	return builder;
    }

    public void onClick(View v) {
	// Starts from the product's value, not the text field, so any typed text is replaced by the
	// product value on the next tap.
	int temp = product.getOnSaleStatus();

	if (v == addButton) {
	    temp++;
	    product.setOnSaleStatus(temp);
	}
	if (cutButton == v) {
	    // The quantity never drops below 1: at 1 a minus tap returns early and the field is not
	    // rewritten, while at 3 it becomes 2.
	    if (temp > 1) {
		temp--;
		product.setOnSaleStatus(temp);
	    } else {
		return;
	    }
	}
	numberEdit.setText(product.getOnSaleStatus() + "");
    }
}

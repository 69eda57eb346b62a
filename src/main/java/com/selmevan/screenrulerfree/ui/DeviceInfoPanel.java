/*
 * Shows display metrics and app details in a panel built from the layout that setupTouch inflates.
 * setupTouch fills in the version name and a fixed string, setDismissAction labels three buttons
 * and wires them to one shared listener, and onMeasure refreshes the metric fields on every
 * measure pass so they follow size changes.
 */
package com.selmevan.screenrulerfree.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selmevan.screenrulerfree.R;
import com.selmevan.screenrulerfree.util.AppUtils;

public final class DeviceInfoPanel extends BasePanelView
{
	public DeviceInfoPanel(Context context)
	{
		super(context);
	}

	private void setViewText(Context context)
	{
		// A null context leaves every field unchanged.
		if(context==null)
		{
			return;
		}

		Rect rect=new Rect();
		// Only the visible frame's top edge, in pixels, is shown from this rectangle.
		getWindowVisibleDisplayFrame(rect);

		DisplayMetrics metrics=getResources().getDisplayMetrics();

		((TextView)findViewById(R.id.rx)).setText(Integer.toString(metrics.widthPixels));
		((TextView)findViewById(R.id.ox)).setText(Integer.toString(metrics.heightPixels));
		((TextView)findViewById(R.id.mx)).setText(Integer.toString(rect.top));

		((TextView)findViewById(R.id.yx)).setText(Integer.toString(metrics.densityDpi));
		((TextView)findViewById(R.id.nx)).setText(Float.toString(metrics.density));
		((TextView)findViewById(R.id.tx)).setText(Float.toString(metrics.scaledDensity));
		((TextView)findViewById(R.id.bx)).setText(Float.toString(metrics.xdpi));
		((TextView)findViewById(R.id.ux)).setText(Float.toString(metrics.ydpi));
	}

	@Override
	protected void setupTouch(Context context)
	{
		super.setupTouch(context);
		// The base setup runs even for a null context, but no layout is inflated then.
		if(context==null)
		{
			return;
		}

		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.p, this);

		// The panel shows the installed package's version name.
		PackageInfo info=AppUtils.getPackageInfo(context, context.getPackageName());
		((TextView)findViewById(R.id.cx)).setText(info.versionName);

		// All 22 characters of the array are used, since the length passed matches its size.
		char[] chars= { 'h', 'e', 'l', 'p', 'd', 'e', 's', 'k', '@',
			'r', 'u', 'l', 'e', 'r', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e' };
		((TextView)findViewById(R.id.ex)).setText(new String(chars, 0, 22));
	}

	@Override
	protected void setDismissAction(Runnable runnable, View.OnClickListener listener)
	{
		super.setDismissAction(runnable, listener);

		// All three buttons share the same listener, so it must tell them apart by the clicked
		// view.
		Button store=findViewById(R.id.b);
		store.setText(R.string.d);
		store.setOnClickListener(listener);

		Button email=findViewById(R.id.v);
		email.setText(R.string.q);
		email.setOnClickListener(listener);

		Button ok=findViewById(R.id.h);
		ok.setText(R.string.b);
		ok.setOnClickListener(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The texts are set before the parent measures, so the measured sizes fit the current
		// values.
		setViewText(getContext());
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

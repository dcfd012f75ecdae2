/*
 * Compound row that inflates result_row_view into itself. It keeps its text views, icon and two
 * containers in package-visible fields that other code fills and shows.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ResultRowView extends LinearLayout {
	TextView titleView;
	TextView captionView;
	TextView noteView;
	TextView detailView;
	TextView hintView;
	TextView summaryView;
	TextView footerView;
	
	ImageView iconView;
	
	LinearLayout rowContainer;
	LinearLayout extraContainer;
	
	public ResultRowView(Context context) {
		super(context);
		this.init();
	}

	public ResultRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public ResultRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}
	
	/**
	 * Each of the three constructors calls this after the superclass constructor, so every field
	 * is set however the view is created. The extra container starts hidden until a caller shows
	 * it. The lookups require the inflated layout to contain all these ids.
	 */
	private void init() {
		inflate(this.getContext(), R.layout.result_row_view, this);
	
		this.titleView = this.findViewById(R.id.title);
		this.rowContainer = this.findViewById(R.id.row_container);
		this.extraContainer = this.findViewById(R.id.extra_container);
		this.extraContainer.setVisibility(View.GONE);
		
		this.captionView = this.findViewById(R.id.caption);
		this.hintView = this.findViewById(R.id.hint);
		this.detailView = this.findViewById(R.id.detail);
		this.summaryView = this.findViewById(R.id.summary);
		this.noteView = this.findViewById(R.id.note);
		this.footerView = this.findViewById(R.id.footer);
		this.iconView = this.findViewById(R.id.icon);
	}
}

package app.hj.cn.util;

import android.content.Context;
import android.util.AttributeSet;

import app.hj.cn.widget.CircleImageView;

/**
 * A round ImageView (the avatar on the personal data screen).
 */
public class RoundImageView extends CircleImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

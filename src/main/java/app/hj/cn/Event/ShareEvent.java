package app.hj.cn.Event;

import android.content.Intent;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.GoodsShareEvent;

/**
 * The shop page's share event: shares the page's title and link through the system share chooser.
 */
public final class ShareEvent extends GoodsShareEvent {

	@Override
	public void call(IBridgeEnv env, GoodsShareModel model) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, model.getTitle() + " " + model.getLink());
		env.getActivity().startActivity(Intent.createChooser(intent, model.getTitle()));
	}
}

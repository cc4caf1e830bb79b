package app.hj.cn.entity;

/**
 * One image of a tip-off: its URL.
 */
public class ImageBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String img;

	public String getImg() {
		return img;
	}
}

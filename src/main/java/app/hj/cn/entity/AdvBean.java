package app.hj.cn.entity;

/**
 * An ad of a board: its name and image.
 */
public class AdvBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String img;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}

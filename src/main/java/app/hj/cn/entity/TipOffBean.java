package app.hj.cn.entity;

import java.util.List;

/**
 * A tip-off: the poster's avatar and nickname, time, text and images. Passed to the detail
 * screen as a Serializable extra.
 */
public class TipOffBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String img;
	private String nick_name;
	private String creat_time;
	private String content;
	private List<ImageBean> img_list;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public String getContent() {
		return content;
	}

	public List<ImageBean> getImg_list() {
		return img_list;
	}
}

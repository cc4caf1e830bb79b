package app.hj.cn.entity;

/**
 * A comment on a tip-off: the writer's avatar and nickname, the text and its time.
 */
public class CommentBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String img;
	private String nick_name;
	private String content;
	private String creat_time;

	public String getImg() {
		return img;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getContent() {
		return content;
	}

	public String getCreat_time() {
		return creat_time;
	}
}

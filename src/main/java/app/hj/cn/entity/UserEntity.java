/*
 * Holds a member's id, nickname, avatar, sex, login source and login key as the server sends them.
 * Each is a string with a getter and a setter, so the object can be filled in field by field.
 */
package app.hj.cn.entity;

/**
 * A member as the server answers it.
 */
public class UserEntity extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nick_name;
	private String img;
	private String sex;
	private String login_from;
	private String login_key;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLogin_from() {
		return login_from;
	}

	public void setLogin_from(String login_from) {
		this.login_from = login_from;
	}

	public String getLogin_key() {
		return login_key;
	}

	public void setLogin_key(String login_key) {
		this.login_key = login_key;
	}
}

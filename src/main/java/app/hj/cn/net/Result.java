package app.hj.cn.net;

import java.util.List;

/**
 * A parsed server answer: its Flag as type, its message, and either one bean or a list.
 */
public class Result<T> {

	public List<T> list;

	private int type;

	private String msg;

	private T t;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getT() {
		return t;
	}

	public void setT(T t) {
		this.t = t;
	}
}

package app.hj.cn.entity;

/**
 * A news row; the detail answer also carries content (HTML). image_list holds image URLs
 * separated by commas.
 */
public class NewsListBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String source;
	private String creat_time;
	private String image_list;
	private String img;
	private String video;
	private String video_img;
	private String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public String getImage_list() {
		return image_list;
	}

	public String getImg() {
		return img;
	}

	public String getVideo() {
		return video;
	}

	public String getVideo_img() {
		return video_img;
	}

	public String getContent() {
		return content;
	}
}

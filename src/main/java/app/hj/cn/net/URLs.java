package app.hj.cn.net;

/**
 * Server addresses and paging.
 */
public class URLs {

	/** Rows per page, sent as page_size. */
	public static final String PageSize = "10";

	public static final String NEWS_DETAIL = "http://api.example/index.php?g=api&m=news&a=get_news_detail";

	/** The latest version (UpdateManager). */
	public static final String UPDATE_VERSION = "http://api.example/index.php?g=api&m=version&a=index";
}

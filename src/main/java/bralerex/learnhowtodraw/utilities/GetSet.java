package bralerex.learnhowtodraw.utilities;

/**
 * One drawing of the lesson list, as HomeFragment reads it from assets/drawings.json.
 */
public class GetSet {

	private String title;
	private String main_img;
	private String[] step_imgs;

	public GetSet(String title, String main_img, String[] step_imgs) {
		this.title = title;
		this.main_img = main_img;
		this.step_imgs = step_imgs;
	}

	public String getTitle() {
		return title;
	}

	public String getMain_img() {
		return main_img;
	}

	/**
	 * Step image file names such as "girl1_step1.png", in the order they are drawn.
	 */
	public String[] getStep_imgs() {
		return step_imgs;
	}
}

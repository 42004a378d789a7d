package in.renbetia.log2space.client;

public class MainAppSetting {

	private MainAppSetting() {

	}

	/**
	 * Flag to keep analytics in dry-run mode (nothing is sent)
	 */
	private final static boolean ANALYTICS_DRY_RUN = true;

	/**
	 * @return analytics dry-run flag
	 */
	public static boolean isAnalyticsDryRun() {
		return ANALYTICS_DRY_RUN;
	}

}

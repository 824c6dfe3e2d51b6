/*
 * Maps each API environment to the string resource that holds its server address.
 */
package jp.co.zennedor.lyrimokit;

/**
 * APIへの接続先を定義します。
 */
public enum LyrimoAccessType {
	/** 本番環境 */
	PRO(R.string.API_SERVER_PRO),
	/** プレ本番環境 */
	PRE(R.string.API_SERVER_PRE),
	/** ステージ環境 */
	STG(R.string.API_SERVER_STG),
	/** 検証環境 */
	DEV(R.string.API_SERVER_DEV);
	
	private int resourceId;
	
	private LyrimoAccessType(int resourceId) {
		this.resourceId = resourceId;
	}
	
	public static LyrimoAccessType getInstance(String type) {
		try {
			// The match ignores case, and a null or unknown name selects DEV.
			return LyrimoAccessType.valueOf(type.toUpperCase());
		} catch (Exception e) {
			return DEV;
		}
	}
	
	public int getResourceId() {
		return resourceId;
	}
}

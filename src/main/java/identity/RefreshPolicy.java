package identity;

import auth.AuthToken;

/**
 * 更新の条件に関するポリシー。
 */
public interface RefreshPolicy {
    /**
     * トークンを更新すべきか否かを判定する。
     *
     * @param token 検証対象。
     * @return 更新が必要な場合 true。
     */
    boolean shouldRefresh(AuthToken token);

    /**
     * 例外が生じた場合に再試行すべきか否かを判定する。
     *
     * @param e 生じた例外。
     * @return 再試行が必要な場合は true。不要な場合は false。
     */
    boolean isRetryable(Exception e);
}

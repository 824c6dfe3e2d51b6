/*
 * Decides whether an auth token needs refreshing. A token with an empty access token always does.
 * Otherwise it does when issue time plus lifetime falls within an hour of now.
 */
package identity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import auth.AuthToken;
import app.coroutines.TokenStore;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * トークン更新の条件を定義する。
 */
public final class TokenValidator {
    public static TokenValidator instance;
    /** 有効期限の判定に持たせる猶予（秒）。 */
    public static final long expirySlackSeconds = TimeUnit.HOURS.toSeconds(1L);
    /**
     * Matches a whole string of exactly 39 characters: 'A' followed by 38 letters, digits,
     * underscores or hyphens.
     */
    public static final Pattern idPattern = Pattern.compile("\\AA[\\w-]{38}\\z");
    public final TokenStore store;

    public TokenValidator(@NonNull final TokenStore store) {
        this.store = store;
    }

    /**
     * トークンを更新すべきか否かを判定する。
     *
     * @param token 検証対象。
     * @return 更新が必要な場合 true。
     */
    public final boolean needsRefresh(@NonNull AuthToken token) {
        // アクセストークンが取得できていない
        if (TextUtils.isEmpty(token.accessToken)) {
            return true;
        }
        // Both fields are treated as seconds, since the sum is compared with a time converted to
        // seconds.
        final long validSeconds = token.issuedAt + token.expiresIn;
        final long currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        // Example: issuedAt 1000 and expiresIn 3600 give 4600. At now 1500, 1500 + 3600 = 5100
        // exceeds 4600, so refresh is due an hour before actual expiry.
        return validSeconds < currentTime + expirySlackSeconds;
    }
}

/*
 * Plain mutable holder for account id, auth check date, user id and status.
 */
package com.ixvano.android.dhits.data

/**
 * ユーザーデータクラス
 */
class UserInfo {

    var acctid: String? = null
    var authCheckDate = 0L
    var userId = 0

    var userStatus = 0


    companion object
}

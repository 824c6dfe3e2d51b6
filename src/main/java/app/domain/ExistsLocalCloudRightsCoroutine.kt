/*
 * Returns true when CloudRightsTable.findAll, called with a null argument on the rights store's
 * database, returns a non-empty list.
 */
package app.domain

import app.database.CloudRightsTable

/**
 * ローカルにクラウド権利情報が存在するかチェックするユースケースのコルーチン
 */
class ExistsLocalCloudRightsCoroutine(val useCase: CloudRightsUseCase) {
    suspend operator fun invoke(): Boolean {
        val dataBase = useCase.rightsStore.database
        return CloudRightsTable().findAll(dataBase, null).isEmpty().not()
    }
}

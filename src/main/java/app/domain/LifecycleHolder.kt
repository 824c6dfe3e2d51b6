/*
 * Holds a LifecycleRepository and exposes it as a public property.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.LifecycleRepository

class LifecycleHolder(val lifecycleRepository: LifecycleRepository)

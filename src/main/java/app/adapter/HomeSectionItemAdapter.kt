package app.adapter

/**
 * The adapter of a home section's horizontal list goes by this name too.
 */
typealias HomeSectionItemAdapter = MixedItemAdapter2

/*
 * Memberless type; XorDataSource holds one between open and close.
 */
package app.media.cache

class XorKey
{
}

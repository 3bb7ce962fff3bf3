/*
 * Reports a page number and whether it is the last page; both are nullable and must be passed.
 */
package core2.maz.com.core2.data.api.responsemodel

data class CurrentPageInfo(val pageNum: Int?, val lastPage: Boolean?)

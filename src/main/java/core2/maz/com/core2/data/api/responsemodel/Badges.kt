/*
 * Describes a badge by identifier, name and cover; position falls back to Int.MIN_VALUE when not
 * passed.
 */
package core2.maz.com.core2.data.api.responsemodel

data class Badges(
    val identifier: String?=null,
    val name: String?=null,
    val cover: ArticleCoverModel?=null,
    val position: Int?= Int.MIN_VALUE
)

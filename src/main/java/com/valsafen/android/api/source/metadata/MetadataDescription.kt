package com.valsafen.android.api.source.metadata

/**
 * Descriptive metadata of a source, as free key/value pairs.
 */
open class MetadataDescription(val data: Map<String, Any?> = emptyMap())

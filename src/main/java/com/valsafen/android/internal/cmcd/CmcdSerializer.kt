package com.valsafen.android.internal.cmcd

object CmcdSerializer {

    /**
     * Serializes key-value pairs the CMCD way: keys in alphabetical order, separated by commas;
     * null values and false booleans left out; a true boolean as its bare key; whole numbers
     * without a fraction; strings quoted with quotes and backslashes escaped; tokens bare. For
     * example {su=true, bl=1200.0, sid="a"} gives `bl=1200,sid="a",su`.
     */
    fun serializeNonNullHeaderValues(values: Map<String, Any?>): String {
        return values.entries
            .sortedBy { it.key }
            .mapNotNull { (key, value) ->
                when (value) {
                    null, false -> null
                    true -> key
                    is CmcdToken -> "$key=${value.text}"
                    is String -> "$key=\"${value.replace("\\", "\\\\").replace("\"", "\\\"")}\""
                    is Double, is Float -> {
                        val number = (value as Number).toDouble()
                        if (number == Math.rint(number) && !number.isInfinite()) "$key=${number.toLong()}" else "$key=$number"
                    }
                    else -> "$key=$value"
                }
            }
            .joinToString(",")
    }
}

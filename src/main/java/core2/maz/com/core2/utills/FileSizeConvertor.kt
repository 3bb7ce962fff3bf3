/*
 * Converts byte counts into 1024-based unit labels and picks a progress update interval that
 * shrinks as files grow.
 */
package core2.maz.com.core2.utills

object FileSizeConvertor {
    var kilo: Long = 1024L
    var mega: Long = kilo * kilo // MB
    var giga: Long = mega * kilo // GB
    var tera: Long = giga * kilo // TB

    fun getProgressUpdateInterval(size: Long): Float {
        // Zero or negative sizes get the 1.0 default.
        if (size <= 0) return 1.0f

        // Branches are tried in order with whole-unit integer division, so 3.9 GB gives 3 and 0.1,
        // an exact 5 GB matches 3..5 first, and 100 MB up to just under 3 GB fall to else with
        // 1.0.
        return when {
            size / mega < 20 -> 5.0f       // < 20MB
            size / mega < 50 -> 3.0f       // < 50MB
            size / mega < 100 -> 2.0f       // < 100MB

            size / giga in 3..5-> 0.1f            // 3–5GB
            size / giga in 5..10 -> 0.05f          // 5–10GB
            size / giga in 10..15 -> 0.03f         // 10–15GB
            size / giga in 15..20 -> 0.025f         // 15–20GB
            size / giga in 20..25 -> 0.02f         // 20–25GB
            size / giga in 25..100 -> 0.01f         // 25–100GB

            else -> 1.0f                   // everything else
        }
    }

    fun getSize(size: Long): String{
        val kilobyte : Double = size.toDouble() / kilo.toDouble()
        val megaByte : Double = kilobyte / kilo.toDouble()
        val gigaByte : Double = megaByte / kilo.toDouble()
        val teraByte : Double = gigaByte / kilo.toDouble()
        // For example, 1536 bytes gives "1.50 KB"; negative sizes land in the bytes branch, and
        // String.format uses the default locale, so the decimal separator may be a comma.
        return if (size < kilo) {
            "$size Bytes"
        } else if (size < mega && size >= kilo) {
            "${String.format("%.2f", kilobyte)} KB"
        } else if (size < giga && size >= mega) {
            "${String.format("%.2f", megaByte)} MB"
        } else if (size < tera && size >= giga) {
            "${String.format("%.2f", gigaByte)} GB"
        } else if (size >= tera) {
            "${String.format("%.2f", teraByte)} TB"
        } else {
            ""
        }
    }
}

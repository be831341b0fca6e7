/*
 * Exposes the stock InstantDeserializer instances of jackson-datatype-threetenbp under one object,
 * unchanged, so Instant, OffsetDateTime and ZonedDateTime values parse exactly as that library
 * parses them.
 */
package io.swagger.configuration

import com.fasterxml.jackson.datatype.threetenbp.deser.InstantDeserializer
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZonedDateTime

/**
 * The ThreeTen deserializers that JacksonConfiguration registers, handed on to
 * jackson-datatype-threetenbp's own.
 */
object CustomInstantDeserializer {
    val INSTANT: InstantDeserializer<Instant> = InstantDeserializer.INSTANT
    val OFFSET_DATE_TIME: InstantDeserializer<OffsetDateTime> = InstantDeserializer.OFFSET_DATE_TIME
    val ZONED_DATE_TIME: InstantDeserializer<ZonedDateTime> = InstantDeserializer.ZONED_DATE_TIME
}

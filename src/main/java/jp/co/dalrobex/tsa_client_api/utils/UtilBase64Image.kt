package jp.co.dalrobex.tsa_client_api.utils

import java.util.Base64

/**
 * Utility functions to encode and decode Base64.
 */
class UtilBase64Image {
    /**
     * Both use the basic Base64 alphabet without line breaks; decoding throws
     * IllegalArgumentException on URL-safe characters, line breaks or other invalid input.
     */
    companion object {
        /**
         * Function to encode the byte sequence to Base64.
         *
         * @param data Byte sequence to be encoded
         * @return Encoded Base64 string
         */
        fun encoder(data: ByteArray): String =
            Base64.getEncoder().encodeToString(data)

        /**
         * Function to decode the byte sequence from Base64.
         *
         * @param base64Str Base64 string to be decoded
         * @return Byte sequence
         */
        fun decoder(base64Str: String): ByteArray =
            Base64.getDecoder().decode(base64Str)
    }
}

/*
 * Lists the two payment channels, WECHART and ALIPAY, as enum constants.
 */
package app.garten3

enum class PaymentChannel {
    WECHART,
    ALIPAY
}

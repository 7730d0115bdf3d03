/*
 * Selects which endpoint LoginByTypeViewModel sends the login request to.
 */
package app.login.map

// 登录验证类型
enum class LoginType {
    PASSWORD, SMS, PLATFORM
}

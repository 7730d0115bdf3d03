/*
 * Three area tiers, ordered from province down to district.
 */
package app.garten

/**
 * 地区级别枚举
 */
enum class AreaLevel {
    PROVINCE, CITY, DISTRICT
}

/*
 * Every callback has an empty default body, and onLogin answers false unless overridden; LoginApi
 * does not use that return value.
 */
package cc.task

/**
 * Callbacks of the account screens: LoginPresenter's answers and LoginApi's authorisation. Each
 * screen overrides the ones it takes.
 */
interface LoginView : BaseView {
    fun onLoginSuccess() {}

    fun onBindMobile(mobile: String, wxOpenId: String, key: String) {}

    fun onBindSuccess() {}

    /** The platform's user info after an authorisation (LoginApi). */
    fun onLogin(platformName: String?, res: HashMap<String, Any>): Boolean = false
}

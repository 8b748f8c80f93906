/*
 * Shows the login form and, when both email and password are non-empty, passes them with this
 * activity to LoginViewModel.requestToken. If either field is empty, the click does nothing and
 * shows no message. It also shows the application version in txtVersion when that view exists.
 */
package com.telveren.wisechat2.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.telveren.wisechat2.R
import com.telveren.wisechat2.entities.MobileDevice
import com.telveren.wisechat2.viewmodel.LoginViewModel

class LoginActivity : AppCompatActivity() {

    private lateinit var loginViewModel : LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // ViewModelProviders keeps the same LoginViewModel across configuration changes such as
        // rotation.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)

        findViewById<AppCompatButton>(R.id.btn_login).setOnClickListener {
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.input_email).text)){
                return@setOnClickListener
            }
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.input_password).text)){
                return@setOnClickListener
            }
            loginViewModel.requestToken(
                this,
                findViewById<EditText>(R.id.input_email).text.toString(),
                findViewById<EditText>(R.id.input_password).text.toString()
            )
        }

        // The safe call skips the label when the layout has no txtVersion view.
        findViewById<TextView>(R.id.txtVersion)?.let { it.text = MobileDevice.getVersionApplication() + " -  " }


    }
}

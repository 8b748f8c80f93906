/*
 * Builds a snapshot of the phone and app as a MobileDevice. getMobileDevice creates an empty
 * instance and fills it from build constants, telephony queries, app resources, package info and
 * the current user. Every helper reads through MainApplication.applicationContext(), so that
 * context must exist before any call. Permission checks decide whether telephony identifiers are
 * read; otherwise the code falls back to the legacy serial or an empty string. OneSignal is not
 * filled in here.
 */
package com.telveren.wisechat2.entities

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import android.util.Log
import com.telveren.wisechat2.MainApplication
import com.telveren.wisechat2.R

class MobileDevice() {
    var Serial: String = ""
    var Model: String = ""
    var Brand: String = ""
    var IMEI: String = ""
    var UserKey: String = ""
    /**
     * Holds 2 when fine location is granted, 1 when denied and 0 otherwise.
     */
    var GPSPermission: Int = 0
    var Operadora: String = ""
    var OsVersion: String = ""
    var WiseVersion: String = ""
    var OneSignal: String = ""

    companion object {
        fun getSerial():String{
            // Build.getSerial needs API 26 and READ_PHONE_STATE; when either is missing, the
            // deprecated Build.SERIAL constant is used instead.
            return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && (ContextCompat.checkSelfPermission(MainApplication.applicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                android.os.Build.getSerial()
            } else {
                android.os.Build.SERIAL
            }
        }

        private fun getIdentifier(): String {
            var deviceUniqueIdentifier: String=""
            // Without READ_PHONE_STATE, deviceId is never queried and the result stays empty.
            if (ActivityCompat.checkSelfPermission(MainApplication.applicationContext(), Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED){
                val tm = MainApplication.applicationContext().getSystemService(android.content.Context.TELEPHONY_SERVICE) as TelephonyManager
                // A null deviceId also becomes an empty string.
                deviceUniqueIdentifier = tm.deviceId ?: ""
            }
            return deviceUniqueIdentifier
        }

        private fun getOperatorName(): String {
            val manager = MainApplication.applicationContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return manager.networkOperatorName
        }

        private fun getNameApplication(): String {
            var name: String
            try{
                name = MainApplication.applicationContext().getString(R.string.app_name)
            }catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                name = ""
            }
            return name
        }
        fun getVersionApplication(): String {
            var version: String
            try{
                version = MainApplication.applicationContext().packageManager.getPackageInfo(MainApplication.applicationContext().packageName, 0).versionName
            }catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                version = ""
            }
            return version
        }

        /**
         * Any exception from the check leaves the result at 0.
         */
        private fun getGPSPermission(): Int {
            var permission: Int = 0
            try {
                val fine_check = ContextCompat.checkSelfPermission(MainApplication.applicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                if (fine_check == PackageManager.PERMISSION_GRANTED){
                    permission = 2
                }else{
                    // checkSelfPermission normally returns only granted or denied, so 0 is reached
                    // mainly through the catch.
                    if (fine_check == PackageManager.PERMISSION_DENIED){
                        permission = 1
                    }else{
                        permission = 0
                    }
                }
            }catch (e: Exception) {
            }
            return permission
        }

        fun getMobileDevice():MobileDevice{
            val mobile = MobileDevice()
            mobile.Serial = getSerial()
            mobile.Brand = Build.BRAND
            mobile.Model = Build.MODEL
            mobile.OsVersion = Build.VERSION.RELEASE
            // With no user, the ?. chain yields null, and toString then stores the literal text
            // "null" rather than an empty string.
            mobile.UserKey = MainApplication.getUser()?.userKey.toString()
            mobile.IMEI = getIdentifier()
            // Produces text such as "Chat Android 1.2" for app name Chat and version 1.2; a failed
            // version lookup leaves "Chat Android " with a trailing space.
            mobile.WiseVersion = "${getNameApplication()} Android ${getVersionApplication()}"
            mobile.Operadora = getOperatorName()
            mobile.GPSPermission = getGPSPermission()
            Log.d("MOBILE_DEVICE","${mobile.Brand} ${mobile.Serial} ${mobile.IMEI} ${mobile.Model} ${mobile.OsVersion} ${mobile.UserKey}")

            return mobile
        }
    }
}

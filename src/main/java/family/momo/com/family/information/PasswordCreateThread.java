/*
 * Background thread that issues the circle-creation GET request: run() joins APPAplication.baseUrl
 * with UrlPaths.getNewCirclePath(groupName, phone, code) and gives the result to
 * PasswordCreateCallback. The thread has to be started with start() for run() to execute away from
 * the calling thread.
 */
package family.momo.com.family.information;

import family.momo.com.family.APPAplication;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

class PasswordCreateThread extends Thread {
   final Infomation_newcircle_password passwordActivity;
   final String groupName;
   final String phone;
   final String code;

   PasswordCreateThread(
           final Infomation_newcircle_password passwordActivity,
           final String groupName,
           final String phone,
           final String code
   ) {
       this.passwordActivity = passwordActivity;
       this.groupName = groupName;
       this.phone = phone;
       this.code = code;
   }

   @Override
   public void run() {
      HttpUtil.getRequest(
              APPAplication.baseUrl
                      + UrlPaths.getNewCirclePath(this.groupName, this.phone, this.code),
              new PasswordCreateCallback(this)
      );
   }
}

/*
 * Checks that the launcher routes a signed-in teacher and a signed-in student to their own
 * dashboards. Also checks that the server's report call answers by token: 401 for an unknown one,
 * 200 for a known one.
 */
package com.melderio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.student.view.activity.StudentDashboardActivity;
import com.melderio.example.teacher.views.activity.TeacherDashboardActivity;
import com.melderio.example.views.LauncherActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void teacherIsRoutedToTheTeacherDashboard() {
        signIn("teacher-token-1");
        LauncherActivity launcher = launch(LauncherActivity.class, new Intent());
        // isFinishing is already true after launch because onCreate calls finish. follow then
        // builds the dashboard from the intent the launcher started.
        assertTrue(launcher.isFinishing());
        assertTrue(follow(launcher) instanceof TeacherDashboardActivity);
    }

    @Test
    public void studentIsRoutedToTheStudentDashboard() {
        signIn("student-token-1");
        LauncherActivity launcher = launch(LauncherActivity.class, new Intent());
        assertTrue(follow(launcher) instanceof StudentDashboardActivity);
    }

    @Test
    public void serverRefusesAnUnknownToken() throws Exception {
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        // Both calls run synchronously with the same report arguments and differ only in the
        // token, so the token alone changes the code from 200 to 401.
        assertEquals(401, api.updateReport("no-such-token", "S", 2, 5, "m1").execute().code());
        assertEquals(200, api.updateReport("student-token-1", "S", 2, 5, "m1").execute().code());
    }
}

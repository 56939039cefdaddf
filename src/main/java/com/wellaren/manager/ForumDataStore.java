/*
 * Talks to the forum server and keeps what it learns: one ForumModule per id, created on first
 * use, plus a single user name and password shared by all modules. Every call goes through
 * request, which posts form fields, records the raw answer in restCache and reads the answer's
 * data into a target object. signIn chains setCredentials, login and loadUser; signUp posts first
 * and then reuses signIn; signOut clears local state before telling the server.
 */
package com.wellaren.manager;

import android.text.TextUtils;

import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.data.model.ForumModule;
import com.wellaren.util.ErrorReporter;
import com.wellaren.util.RestClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The forum's client: its modules, the member's credentials and the calls to the forum server.
 */
public class ForumDataStore {
    /** The last response read, and the address it came from. */
    public String restCache;
    public String restCacheKey;

    private final String serverUrl;
    private final Map<Long, ForumModule> modules = new HashMap<Long, ForumModule>();
    private String userName;
    private String password;

    public ForumDataStore(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static class Result<T> {
        public boolean success;
        public T data;
        public String message;
    }

    public synchronized ForumModule getModule(long moduleId) {
        // The method is synchronized because both the background executor (through signIn) and the
        // UI thread (through onLoginSuccess) reach the map.
        ForumModule module = modules.get(moduleId);
        if (module == null) {
            module = new ForumModule();
            module.id = moduleId;
            modules.put(moduleId, module);
        }
        return module;
    }

    public boolean hasCredentials() {
        // Only the user name is checked; an empty password still counts as having credentials.
        return !TextUtils.isEmpty(userName);
    }

    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void loadConfig(long moduleId) throws Exception {
        // A failed answer leaves data null, so the module's config becomes null and every
        // is-enabled check then reads false.
        getModule(moduleId).config = request(new ForumModule.Config(), "config").data;
    }

    /**
     * Starts a session with the credentials, or as a guest when there are none.
     */
    public Result<ForumModule> login(long moduleId) throws Exception {
        ForumModule module = getModule(moduleId);
        // The old session is dropped first. The login answer's data is read into the module
        // itself, so a "session" key there becomes the new session.
        module.session = null;
        // RestClient.post leaves out null credentials, which is the guest case.
        return request(module, "login", "username", userName, "password", password);
    }

    /**
     * Loads the signed-in member, starting a session first when there is none; a guest has no user.
     */
    public void loadUser(long moduleId) throws Exception {
        ForumModule module = getModule(moduleId);
        if (module.session == null) {
            // login's result is not checked here; if it yields no session, the user request is
            // posted without one.
            login(moduleId);
        }
        module.user = request(new ForumModule.User(), "user", "session", module.session).data;
    }

    public Result<ForumModule> signIn(long moduleId, String userName, String password) throws Exception {
        setCredentials(userName, password);
        Result<ForumModule> result = login(moduleId);
        if (result.success) {
            // The member is loaded only after a successful login, but the credentials are kept
            // either way.
            loadUser(moduleId);
        }
        return result;
    }

    public Result<ForumModule> signUp(long moduleId, String userName, String password, String email, String name)
            throws Exception {
        Result<ForumModule> result = request(null, "signup", "username", userName, "password", password,
                "email", email, "name", name);
        // target is null, so the sign-up answer's data is not read; on success the same
        // credentials sign in at once.
        return result.success ? signIn(moduleId, userName, password) : result;
    }

    public Result<Object> resetPassword(String email) throws Exception {
        return request(null, "reset", "email", email);
    }

    public Result<ForumStatistics> getStatistics(long moduleId) throws Exception {
        return request(new ForumStatistics(), "statistics", "session", getModule(moduleId).session);
    }

    /**
     * Ends the session on the server and forgets the user and the credentials.
     */
    public boolean signOut(long moduleId) {
        ForumModule module = getModule(moduleId);
        // The session is taken before it is cleared, so the logout post can still name it; local
        // state stays cleared even when that post fails.
        String session = module.session;
        module.session = null;
        module.user = null;
        setCredentials(null, null);
        try {
            return request(null, "logout", "session", session).success;
        } catch (Exception ex) {
            ErrorReporter.log(ex);
            return false;
        }
    }

    /**
     * Posts to the forum; on success the answer's data is read into target.
     */
    private <T> Result<T> request(T target, String path, String... params) throws Exception {
        String url = serverUrl + "/" + path;
        String body = RestClient.post(url, params);
        // The cache is written before parsing, so a body that is not JSON is still kept.
        restCacheKey = url;
        restCache = body;
        JSONObject json = new JSONObject(body);
        Result<T> result = new Result<T>();
        // getBoolean throws when "success" is missing, so such an answer fails the whole call.
        result.success = json.getBoolean("success");
        // With a null fallback, message stays null when the key is absent.
        result.message = json.optString("message", null);
        if (result.success && target != null) {
            result.data = RestClient.read(json.getJSONObject("data"), target);
        }
        return result;
    }
}

// Page side of the app's Cordova bridge: cordova.exec(success, fail, service, action, args) reaches the
// plugin named in res/xml/config.xml; the plugin answers through cordova.callbackFromNative.
(function () {
    var callbacks = {}, nextId = 1;
    window.cordova = {
        exec: function (success, fail, service, action, args) {
            var id = service + nextId++;
            callbacks[id] = {success: success, fail: fail};
            window._cordovaNative.exec(service, action, id, JSON.stringify(args || []));
        },
        callbackFromNative: function (id, isSuccess, status, args, keepCallback) {
            var cb = callbacks[id];
            if (!cb) {
                return;
            }
            var f = isSuccess ? cb.success : cb.fail;
            if (f) {
                f.apply(null, args);
            }
            if (!keepCallback) {
                delete callbacks[id];
            }
        }
    };
})();

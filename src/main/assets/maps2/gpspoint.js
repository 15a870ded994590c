// The park map drawn by the app's map screens: facilities sent by the app through $.gpsPoint.initFacility
// are placed at their map coordinates; the page calls back into the app through window.jsControl.
var $ = window.$ || {};
$.gpsPoint = (function () {
  var facilities = [], shown = 0, scale = 1, MIN = 1, MAX = 4, position = null, selected = null, route = [];
  var map = document.getElementById('map'), lines = document.getElementById('lines');
  function ctl() { return window.jsControl || {}; }
  function bounds(key) {
    var lo = Infinity, hi = -Infinity;
    for (var i = 0; i < facilities.length; i++) {
      var v = Number(facilities[i][key]);
      if (!isNaN(v)) { lo = Math.min(lo, v); hi = Math.max(hi, v); }
    }
    return {lo: lo, hi: hi, span: hi > lo ? hi - lo : 1};
  }
  // Map coordinates of a reading, by the facilities' lat/lon against their x/y.
  function toMap(lng, lat) {
    var bx = bounds('x'), by = bounds('y'), bl = bounds('lon'), ba = bounds('lat');
    return {x: bx.lo + (lng - bl.lo) / bl.span * bx.span, y: by.lo + (ba.hi - lat) / ba.span * by.span};
  }
  function inPark() {
    if (!position || !facilities.length) return false;
    var bl = bounds('lon'), ba = bounds('lat'), mx = bl.span * 0.1, my = ba.span * 0.1;
    return position.lng >= bl.lo - mx && position.lng <= bl.hi + mx && position.lat >= ba.lo - my && position.lat <= ba.hi + my;
  }
  function px(p) {
    var bx = bounds('x'), by = bounds('y');
    return {left: 20 + (p.x - bx.lo) / bx.span * 300 * scale, top: 20 + (p.y - by.lo) / by.span * 400 * scale};
  }
  function draw() {
    map.innerHTML = '';
    for (var i = 0; i < facilities.length; i++) {
      var f = facilities[i], at = px(f), el = document.createElement('div');
      if (shown && String(f.type) !== String(shown)) continue;
      el.className = 'fac t' + f.type + (selected == f.id ? ' sel' : '');
      el.id = 'f' + f.id;
      el.style.left = at.left + 'px'; el.style.top = at.top + 'px';
      el.textContent = f.name;
      el.onclick = (function (id) { return function (e) { e.stopPropagation(); selected = id; draw(); ctl().displayScence(String(id)); }; })(f.id);
      map.appendChild(el);
    }
    if (position && inPark()) {
      var me = document.createElement('div'), m = px(toMap(position.lng, position.lat));
      me.id = 'me'; me.style.left = m.left + 'px'; me.style.top = m.top + 'px'; me.textContent = '我';
      map.appendChild(me);
    }
    var pts = [];
    for (var j = 0; j < route.length; j++) {
      var p = route[j] === 'me' ? px(toMap(position.lng, position.lat)) : px(find(route[j]) || {x: 0, y: 0});
      pts.push((p.left + 6) + ',' + (p.top + 6));
    }
    lines.innerHTML = pts.length > 1 ? '<polyline points="' + pts.join(' ') + '" fill="none" stroke="#C62828" stroke-width="3"/>' : '';
  }
  function find(id, list) {
    list = list || facilities;
    for (var i = 0; i < list.length; i++) if (String(list[i].id) === String(id)) return list[i];
    return null;
  }
  return {
    initFacility: function (literal) {
      var list = new Function('return ' + literal)() || [];
      // The route builder sends only ids, in the route's order: they are placed by the park's positions (maps/park.js).
      if (list.length && typeof list[0] !== 'object') {
        list = list.map(function (id) { return find(id, window.parkFacilities || []); }).filter(Boolean);
        route = list.map(function (f) { return f.id; });
      }
      facilities = list; draw();
    },
    filterFacility: function (type) { shown = type; draw(); },
    zoomMap: function (larger) {
      scale = Math.max(MIN, Math.min(MAX, scale + (larger ? 1 : -1))); draw();
      ctl().showZoonBtn(String(scale < MAX), String(scale > MIN));
    },
    updateCurrentPosition: function (lng, lat) { position = {lng: lng, lat: lat}; draw(); },
    displayNoInScenic: function () { if (!inPark()) ctl().displayNoInScenic(); },
    findRouteLine: function (id) {
      if (!find(id)) return;
      selected = id; route = inPark() ? ['me', id] : [id]; draw();
      if (!inPark()) ctl().displayNoInScenic();
    },
    findRouteLineLs: function (ids) { route = String(ids).split(',').filter(function (s) { return find(s); }); draw(); },
    stopFindRouteLine: function () { route = []; draw(); },
    clearSelectPoint: function () { selected = null; draw(); },
    state: function () { return {facilities: facilities.length, shown: shown, scale: scale, selected: selected, route: route, inPark: inPark()}; }
  };
})();
document.body.onclick = function () { $.gpsPoint.clearSelectPoint(); };
// Ask the app for the facilities; while it has none, have it download the park's package (scenic "2") and ask again.
// The next ask is set first: the app's call fails while it has no facilities.
(function ask(tries) {
  if (!window.jsControl || $.gpsPoint.state().facilities || tries > 20) return;
  setTimeout(function () { ask(tries + 1); }, 1500);
  if (tries == 1) window.jsControl.downLoadPackage('2', '');
  window.jsControl.useSendSendFacilityInfo();
})(0);

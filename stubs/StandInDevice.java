/*
 * Part of the STAND-IN for the motion controller (see ControllerStandIn): the simulated device.
 * A few axes and one group, IO, alarms, properties, drive parameters, a logger, stored files,
 * and the answers to the applet's requests, all computed from what the client sent. One handle()
 * method per request class; a null result is acknowledged with AckReply, and Refused becomes a
 * MessageError.
 */
import com.melvatec.noc.remoting.Message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class StandInDevice {
  /** A request the device refuses; the client gets a MessageError with this text. */
  static class Refused extends RuntimeException {
    Refused(String text) {
      super(text);
    }
  }

  static final String VERSION = "controller stand-in 1.0";
  /** Alarm codes; the top hex digit is the class: 1 warning, 2 alarm (see ALARM_FILE). */
  static final int WRN_LIMIT = 0x10010002, ALM_DISABLED = 0x20010001;
  static final String ALARM_FILE = "<?xml version=\"1.0\"?><alarms>"
      + "<severity><name>warning</name><code>1</code></severity>"
      + "<severity><name>alarm</name><code>2</code></severity>"
      + "<alarm><code>10010002</code><severity>warning</severity><class>motion</class>"
      + "<subclass>limits</subclass><description>Target beyond the axis position limits</description></alarm>"
      + "<alarm><code>20010001</code><severity>alarm</severity><class>motion</class>"
      + "<subclass>enable</subclass><description>Move commanded on a disabled axis</description></alarm>"
      + "</alarms>";
  static final int IDLE = 0, POS = 1, VEL = 2, TRQ = 3, HOLD = 4;
  static final long DI = 1, DO = 2, AI = 3, AO = 4, IO_MASK = 0xff;

  class Ax {
    final String name;
    double pos, vel, trq, target, speed = 1, torque, factor = 1;
    int mode = IDLE;
    boolean enabled;
    final Map<Integer, Constraint> limits = new HashMap<>();
    final Map<Integer, UnitConversion> units = new HashMap<>();
    final Map<String, Map<String, Property>> props = new LinkedHashMap<>();
    final Map<Long, Long> driveParams = new HashMap<>(), permanentParams = new HashMap<>();

    Ax(String name, double start) {
      this.name = name;
      pos = target = start;
    }

    boolean atTarget() {
      return mode != POS || pos == target;
    }

    void stop() {
      mode = IDLE;
      target = pos;
      vel = 0;
    }
  }

  class Seg {
    long id;
    String group;
    Ax[] axes;
    double[] pos, vel;
    int type = SegmentInfo.SegType.linear, state = SegmentInfo.State.queued;
  }

  class Log {
    LogInfo info;
    List<String> sources = new ArrayList<>(), codes = new ArrayList<>(), header = new ArrayList<>();
    List<double[]> rows = new ArrayList<>();
    boolean running;
    double clock, next;
  }

  final ControllerStandIn host;
  final Map<String, Ax> axes = new LinkedHashMap<>();
  final Map<String, String[]> groups = new LinkedHashMap<>(), worldLabels = new HashMap<>();
  final Map<String, ArrayDeque<Seg>> queues = new HashMap<>();
  final Map<Long, Seg> segments = new HashMap<>();
  final Map<String, Double> override = new HashMap<>();
  final Map<String, Integer> stepCredits = new HashMap<>();
  final List<String> paused = new ArrayList<>();
  final List<Alarm> alarms = new ArrayList<>();
  final Map<Long, Log> logs = new HashMap<>();
  final Map<String, byte[]> files = new LinkedHashMap<>();
  long segCount, logCount, dout;
  double aout;
  long memFree, memSampled, bootMillis = System.currentTimeMillis();
  String[] network = new String[4];
  boolean dhcp;
  long clockOffsetMillis;
  int zone;
  final Map<String, Task> tasks = new LinkedHashMap<>();

  /** Script task status codes of the stand-in. */
  static final int STOPPED = 0, RUNNING = 1, SUSPENDED = 2, KILLED = 3;
  /** The script alarm an eval of an undefined variable leaves on its task. */
  static final int UNDEFINED_VARIABLE = 0x101;

  class Task {
    final String name, file;
    final int priority;
    final boolean debug;
    int status = STOPPED, line = 1;
    final List<Integer> breakpoints = new ArrayList<>();
    final Map<String, String> variables = new HashMap<>();
    final List<ScriptAlarm> alarms = new ArrayList<>();

    Task(CreateTask r) {
      name = r.taskname;
      file = r.filename;
      priority = r.priority;
      debug = r.enableDebug;
    }
  }

  StandInDevice(ControllerStandIn host) {
    this.host = host;
    powerOn();
  }

  /** The state after power-on: axes at their start positions, disabled, no alarms. */
  void powerOn() {
    Map<String, Ax> old = new HashMap<>(axes);
    axes.clear();
    groups.clear();
    for (int i = 1; i <= 4; i++) {
      Ax a = new Ax("Ax" + i, 10.0 * i);
      axes.put(a.name, a);
      a.limits.put(0, constraint(1000, -1000, true));
      Map<String, Property> pos = new LinkedHashMap<>(), vel = new LinkedHashMap<>(),
          trq = new LinkedHashMap<>(), id = new LinkedHashMap<>();
      pos.put("Kp", property(6, "1.5"));
      pos.put("Ki", property(6, "0.25"));
      if (i <= 2) pos.put("In Position Window", property(0, "10"));
      vel.put("Kv", property(6, "2.0"));
      vel.put("Velocity Offset", property(3, "-5"));
      if (i <= 3) trq.put("Torque Limit", property(1, "300"));
      id.put("Encoder Type", property(0, i % 2 == 1 ? "1" : "0"));
      id.put("Model", property(7, "SIM-" + i));
      a.props.put("directPositionControl", pos);
      a.props.put("velocityControl", vel);
      a.props.put("torqueControl", trq);
      a.props.put("identification", id);
      Ax before = old.get(a.name);
      if (before != null) {
        a.driveParams.putAll(before.permanentParams);
        a.permanentParams.putAll(before.permanentParams);
      }
    }
    groups.put("Gantry", new String[] {"Ax1", "Ax2", "Ax3"});
    worldLabels.put("Gantry", new String[] {"X", "Y", "Z"});
    queues.clear();
    segments.clear();
    tasks.clear();
    override.clear();
    stepCredits.clear();
    paused.clear();
    clearAlarms();
    dout = 0;
    aout = 0;
    network = new String[] {"controller", "127.0.0.1", "255.0.0.0", "127.0.0.1"};
  }

  static Constraint constraint(double positive, double negative, boolean enabled) {
    Constraint c = new Constraint();
    c.positive = positive;
    c.negative = negative;
    c.enabled = enabled;
    return c;
  }

  static Property property(int type, String value) {
    Property p = new Property();
    p.type = type;
    p.value = value;
    return p;
  }

  Ax axis(String name) {
    Ax a = axes.get(name);
    if (a == null) throw new Refused("unknown axis " + name);
    return a;
  }

  /** The axes a name stands for: a group's axes, or the one axis of that name. */
  Ax[] members(String name) {
    String[] g = groups.get(name);
    if (g == null) return new Ax[] {axis(name)};
    Ax[] r = new Ax[g.length];
    for (int i = 0; i < g.length; i++) r[i] = axis(g[i]);
    return r;
  }

  String[] group(String name) {
    String[] g = groups.get(name);
    if (g == null) throw new Refused("unknown axis group " + name);
    return g;
  }

  // ---------------------------------------------------------------- simulation

  void step(double dt) {
    for (Ax a : axes.values()) a.factor = 1;
    for (Map.Entry<String, ArrayDeque<Seg>> e : queues.entrySet()) {
      String g = e.getKey();
      Seg s = e.getValue().peek();
      if (s == null || paused.contains(g)) continue;
      if (s.state == SegmentInfo.State.queued) {
        if (stepCredits.containsKey(g)) {
          if (stepCredits.get(g) == 0) continue;
          stepCredits.put(g, stepCredits.get(g) - 1);
        }
        startSegment(s);
      }
      for (Ax a : s.axes) a.factor = override.getOrDefault(g, 1.0);
      boolean done = true;
      for (Ax a : s.axes) done &= a.atTarget();
      if (done) {
        e.getValue().poll().state = SegmentInfo.State.completed;
        segmentEvent(SegmentEvent.EventType.completed, s);
        if (e.getValue().isEmpty()) segmentEvent(SegmentEvent.EventType.queueEmpty, s);
      }
    }
    for (Ax a : axes.values()) {
      if (isPaused(a)) {
        a.vel = 0;
        continue;
      }
      double v = a.speed * a.factor;
      if (a.mode == POS) {
        double d = a.target - a.pos;
        if (Math.abs(d) <= v * dt) {
          a.pos = a.target;
          a.vel = 0;
        } else {
          a.pos += Math.signum(d) * v * dt;
          a.vel = Math.signum(d) * v;
        }
      } else if (a.mode == VEL) {
        a.pos += v * dt;
        a.vel = v;
      } else {
        a.vel = 0;
      }
      a.trq = a.mode == TRQ ? a.torque : 0;
    }
    stepLogs(dt);
  }

  boolean isPaused(Ax a) {
    for (String g : paused)
      for (Ax m : members(g))
        if (m == a) return true;
    return false;
  }

  void startSegment(Seg s) {
    s.state = SegmentInfo.State.inProgress;
    for (int i = 0; i < s.axes.length; i++) {
      Ax a = s.axes[i];
      if (s.type == SegmentInfo.SegType.velocity) {
        a.mode = VEL;
        a.speed = s.vel[i];
      } else if (s.type == SegmentInfo.SegType.torque) {
        a.mode = TRQ;
        a.torque = s.pos[i];
        a.target = a.pos;
      } else {
        a.mode = POS;
        a.target = s.pos[i];
        a.speed = Math.abs(s.vel[i]);
      }
    }
    segmentEvent(SegmentEvent.EventType.started, s);
  }

  void segmentEvent(int type, Seg s) {
    SegmentEvent e = new SegmentEvent();
    e.eventType = type;
    e.segID = s.id;
    e.axisGroup = s.group;
    host.publish(s.group, e);
  }

  /**
   * Queues a move of a group or axis. A disabled axis or a target beyond the position limits
   * raises an alarm instead, and nothing moves.
   */
  long queue(String name, int type, double[] pos, double[] vel) {
    Ax[] ax = members(name);
    if (pos.length != ax.length || vel.length != ax.length)
      throw new Refused(name + " has " + ax.length + " axes");
    boolean refused = false;
    for (int i = 0; i < ax.length; i++) {
      if (!ax[i].enabled) {
        raise(ALM_DISABLED, ax[i].name);
        refused = true;
      }
      Constraint lim = ax[i].limits.get(0);
      if (type == SegmentInfo.SegType.linear && lim.enabled
          && (pos[i] > lim.positive || pos[i] < lim.negative)) {
        raise(WRN_LIMIT, ax[i].name);
        refused = true;
      }
    }
    Seg s = new Seg();
    s.id = ++segCount;
    if (refused) return s.id;
    s.group = name;
    s.axes = ax;
    s.pos = pos;
    s.vel = vel;
    s.type = type;
    segments.put(s.id, s);
    queues.computeIfAbsent(name, k -> new ArrayDeque<>()).add(s);
    return s.id;
  }

  static double[] fill(int n, double v) {
    double[] r = new double[n];
    java.util.Arrays.fill(r, v);
    return r;
  }

  /** Frame positions in the group's axis order: the world frame is the joint frame here. */
  static double[] framePos(String frame, double[] pos) {
    if (!frame.equalsIgnoreCase("joint") && !frame.equalsIgnoreCase("world"))
      throw new Refused("unknown frame " + frame);
    return pos;
  }

  void stopAll(String name) {
    ArrayDeque<Seg> q = queues.remove(name);
    for (Ax a : members(name)) a.stop();
    if (q != null && !q.isEmpty()) {
      for (Seg queued : q) queued.state = SegmentInfo.State.unattached;
      Seg s = q.peek();
      segmentEvent(SegmentEvent.EventType.aborted, s);
      segmentEvent(SegmentEvent.EventType.queueEmpty, s);
    }
    paused.remove(name);
  }

  void raise(int code, String src) {
    for (Alarm a : alarms)
      if (a.alarmCode == code && a.alarmSrc.equals(src)) return;
    Alarm a = new Alarm();
    a.alarmCode = code;
    a.alarmSrc = src;
    alarms.add(a);
    host.publish("", a);
  }

  void clearAlarms() {
    for (Alarm a : new ArrayList<>(alarms)) clear(a);
  }

  void clear(Alarm a) {
    alarms.remove(a);
    AlarmCleared c = new AlarmCleared();
    c.alarmCode = a.alarmCode;
    c.alarmSrc = a.alarmSrc;
    host.publish("", c);
  }

  AxisData data(Ax a) {
    AxisData d = new AxisData();
    d.pos = a.pos;
    d.vel = a.vel;
    d.trq = a.trq;
    d.posErr = a.mode == POS ? a.target - a.pos : 0;
    return d;
  }

  AxisStatus status(Ax a) {
    AxisStatus s = new AxisStatus();
    s.enabled = s.power = s.cmdReady = a.enabled;
    s.moving = a.vel != 0;
    s.motionDone = s.onTarget = a.vel == 0 && a.atTarget();
    for (Alarm al : alarms)
      if (al.alarmSrc.equals(a.name)) {
        if ((al.alarmCode >>> 28) == 1) s.warning = true;
        else s.fault = true;
      }
    return s;
  }

  AxisGroupData[] groupData(String group) {
    String[] g = group(group);
    AxisGroupData[] r = new AxisGroupData[2];
    for (int f = 0; f < 2; f++) {
      r[f] = new AxisGroupData();
      r[f].frame = f == 0 ? "joint" : "world";
      r[f].axis = new AxisGroupData.Axis[g.length];
      for (int i = 0; i < g.length; i++) {
        Ax a = axis(g[i]);
        AxisGroupData.Axis x = new AxisGroupData.Axis();
        x.index = i;
        x.pos = a.pos;
        x.vel = a.vel;
        x.trq = a.trq;
        r[f].axis[i] = x;
      }
    }
    return r;
  }

  /** The current value of a state event that a subscriber watches, or null if none. */
  Message.Data state(String type, String target) {
    switch (type) {
      case "AxisDataEvent": {
        AxisDataEvent e = new AxisDataEvent();
        e.axis = target;
        e.data = data(axis(target));
        return e;
      }
      case "AxisStatusEvent": {
        AxisStatusEvent e = new AxisStatusEvent();
        e.axis = target;
        e.status = status(axis(target));
        return e;
      }
      case "AxisGroupDataEvent": {
        group(target); // refuses an unknown group
        AxisGroupDataEvent e = new AxisGroupDataEvent();
        e.groupName = target;
        e.data = groupData(target);
        return e;
      }
      case "InputEvent": {
        InputEvent e = new InputEvent();
        e.id = Long.parseLong(target);
        e.val = readIO(e.id);
        e.mask = IO_MASK;
        return e;
      }
      case "OutputEvent": {
        OutputEvent e = new OutputEvent();
        e.id = Long.parseLong(target);
        e.val = readIO(e.id);
        e.mask = IO_MASK;
        return e;
      }
      case "AnalogInputEvent": {
        AnalogInputEvent e = new AnalogInputEvent();
        e.id = Long.parseLong(target);
        e.val = readAnalog(e.id);
        return e;
      }
      case "AnalogOutputEvent": {
        AnalogOutputEvent e = new AnalogOutputEvent();
        e.id = Long.parseLong(target);
        e.val = readAnalog(e.id);
        return e;
      }
      case "MemoryEvent": {
        MemoryEvent e = new MemoryEvent();
        e.bytesFree = e.maxBlockSize = bytesFree();
        return e;
      }
      default:
        return null;
    }
  }

  /** The JVM's free memory, sampled once a second. */
  long bytesFree() {
    if (System.currentTimeMillis() - memSampled > 1000) {
      memSampled = System.currentTimeMillis();
      memFree = Runtime.getRuntime().freeMemory();
    }
    return memFree;
  }

  long readIO(long id) {
    if (id == DI || id == DO) return dout;
    throw new Refused("no digital IO " + id);
  }

  double readAnalog(long id) {
    if (id == AI || id == AO) return aout;
    throw new Refused("no analog IO " + id);
  }

  // ---------------------------------------------------------------- logger

  static final String[] AXIS_CODES = {"fp", "fv", "ft", "cp", "cv", "ca", "ct", "ep"};
  static final String[] AXIS_HEADS = {"feedbackPosition", "feedbackVelocity", "feedbackTorque",
      "commandPosition", "commandVelocity", "commandAcceleration", "commandTorque", "positionError"};

  double sample(String source, String code) {
    if (code.equals("v")) {
      long id = Long.parseLong(source.substring(2));
      return source.startsWith("A") ? readAnalog(id) : readIO(id);
    }
    Ax a;
    if (groups.containsKey(source)) a = axis(groups.get(source)[Integer.parseInt(code.substring(3))]);
    else a = axis(source);
    switch (code.substring(0, 2)) {
      case "fp": return a.pos;
      case "fv": return a.vel;
      case "ft": return a.trq;
      case "cp": return a.mode == POS ? a.target : a.pos;
      case "cv": return a.mode == IDLE || a.mode == HOLD ? 0 : a.speed;
      case "ca": return 0;
      case "ct": return a.mode == TRQ ? a.torque : 0;
      case "ep": return a.mode == POS ? a.target - a.pos : 0;
      default: throw new Refused("unknown log format " + code);
    }
  }

  static String head(String code) {
    for (int i = 0; i < AXIS_CODES.length; i++)
      if (AXIS_CODES[i].equals(code.substring(0, 2))) return AXIS_HEADS[i];
    throw new Refused("unknown log format " + code);
  }

  void stepLogs(double dt) {
    for (Map.Entry<Long, Log> e : logs.entrySet()) {
      Log log = e.getValue();
      if (!log.running) continue;
      log.clock += dt;
      while (log.running && log.next <= log.clock + 1e-9) record(e.getKey(), log);
    }
  }

  /** Records one sample of every column; a full buffer drops the oldest or ends the log. */
  void record(long id, Log log) {
    double[] row = new double[log.codes.size() + 1];
    row[0] = log.next;
    for (int i = 0; i < log.codes.size(); i++) row[i + 1] = sample(log.sources.get(i), log.codes.get(i));
    log.rows.add(row);
    log.next += log.info.period;
    if (log.rows.size() >= log.info.nRecords) {
      if (log.info.circular) {
        log.rows.remove(0);
      } else {
        log.running = false;
        LogEvent ev = new LogEvent();
        ev.logID = id;
        ev.evtCode = 2;
        host.publish(String.valueOf(ev.logID), ev);
      }
    }
  }

  /** The log header's name for a column: axis, group frame member, or IO value. */
  String column(String source, String code) {
    if (code.equals("v")) return source + ".value";
    if (!groups.containsKey(source)) return axis(source).name + "." + head(code);
    int k = Integer.parseInt(code.substring(3));
    if (k >= groups.get(source).length) throw new Refused("no axis " + k + " in " + source);
    return source + "." + (code.charAt(2) == 'j' ? "joint" : "world") + k + "." + head(code);
  }

  Log log(long id) {
    Log l = logs.get(id);
    if (l == null) throw new Refused("unknown log " + id);
    return l;
  }

  // ---------------------------------------------------------------- files over HTTP

  byte[] http(String method, String path, String contentType, byte[] body) {
    if (method.equals("GET")) {
      if (path.equals("/ops/iMCAlarms.xml")) return ALARM_FILE.getBytes(StandardCharsets.UTF_8);
      return files.get(path);
    }
    if (method.equals("POST") && path.startsWith("/upload/")) {
      String text = new String(body, StandardCharsets.ISO_8859_1);
      String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
      for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
        int name = part.indexOf("filename=\"");
        int start = part.indexOf("\r\n\r\n");
        if (name < 0 || start < 0) continue;
        String file = part.substring(name + 10, part.indexOf('"', name + 10));
        String content = part.substring(start + 4, part.length() - 2);
        files.put(path.substring("/upload".length()) + file, content.getBytes(StandardCharsets.ISO_8859_1));
      }
      return "OK".getBytes();
    }
    return null;
  }

  long fileBytes() {
    long n = 0;
    for (byte[] b : files.values()) n += b.length;
    return n;
  }

  String console(String line) {
    return "echo: " + line;
  }

  // ---------------------------------------------------------------- AxisManager, AxisGroup

  Object handle(GetAxes r) {
    GetAxesReply a = new GetAxesReply();
    a.axisName = axes.keySet().toArray(new String[0]);
    return a;
  }

  Object handle(GetAxisGroups r) {
    GetAxisGroupsReply a = new GetAxisGroupsReply();
    a.groupName = groups.keySet().toArray(new String[0]);
    return a;
  }

  /** How many axes the device can drive. */
  static final int MAX_AXES = 16;

  Object handle(GetMaxAxisCount r) {
    GetMaxAxisCountReply a = new GetMaxAxisCountReply();
    a.count = MAX_AXES;
    return a;
  }

  Object handle(GroupAxes r) {
    if (groups.containsKey(r.groupName) || axes.containsKey(r.groupName))
      throw new Refused("name in use: " + r.groupName);
    for (String n : r.axes) axis(n);
    groups.put(r.groupName, r.axes.clone());
    return null;
  }

  Object handle(UngroupAxes r) {
    group(r.groupName);
    stopAll(r.groupName);
    groups.remove(r.groupName);
    return null;
  }

  Object handle(GetAxesInGroup r) {
    GetAxesInGroupReply a = new GetAxesInGroupReply();
    a.axisName = group(r.groupName);
    return a;
  }

  Object handle(GetFrameInfo r) {
    GetFrameInfoReply a = new GetFrameInfoReply();
    a.frame = new AxisGroupFrameInfo[2];
    a.frame[0] = new AxisGroupFrameInfo();
    a.frame[0].name = "joint";
    a.frame[0].axis = group(r.groupName);
    a.frame[1] = new AxisGroupFrameInfo();
    a.frame[1].name = "world";
    a.frame[1].axis = worldLabels.getOrDefault(r.groupName, a.frame[0].axis);
    if (a.frame[1].axis == null) a.frame = new AxisGroupFrameInfo[] {a.frame[0]}; // no world frame
    return a;
  }

  Object handle(GetFeedbackData r) {
    GetFeedbackDataReply a = new GetFeedbackDataReply();
    a.data = groupData(r.axisGroup);
    return a;
  }

  Object handle(Abort r) {
    stopAll(r.axisGroup);
    return null;
  }

  Object handle(Hold r) {
    for (Ax a : members(r.axisGroup)) {
      a.stop();
      a.mode = HOLD;
    }
    queues.remove(r.axisGroup);
    return null;
  }

  Object handle(AbortAllMotion r) {
    for (String g : new ArrayList<>(queues.keySet())) stopAll(g);
    for (Ax a : axes.values()) a.stop();
    return null;
  }

  // ---------------------------------------------------------------- moves

  Object handle(MoveLinear r) {
    MoveLinearReply a = new MoveLinearReply();
    a.segID = queue(r.axisGroup, SegmentInfo.SegType.linear, r.pos, fill(r.pos.length, r.vel));
    return a;
  }

  Object handle(MoveLinearWithConstraints r) {
    MoveLinearWithConstraintsReply a = new MoveLinearWithConstraintsReply();
    a.segID = queue(r.axisGroup, SegmentInfo.SegType.linear, r.pos, r.vel);
    return a;
  }

  Object handle(MoveLinearByFrame r) {
    MoveLinearByFrameReply a = new MoveLinearByFrameReply();
    a.segID = queue(r.axisGroup, SegmentInfo.SegType.linear, framePos(r.frame, r.pos),
        fill(r.pos.length, r.vel));
    return a;
  }

  Object handle(MoveLinearByFrameWithConstraints r) {
    MoveLinearByFrameWithConstraintsReply a = new MoveLinearByFrameWithConstraintsReply();
    a.segID = queue(r.axisGroup, SegmentInfo.SegType.linear, framePos(r.frame, r.pos), r.vel);
    return a;
  }

  Object handle(MoveVelocity r) {
    MoveVelocityReply a = new MoveVelocityReply();
    a.segID = queue(r.axisGroup, SegmentInfo.SegType.velocity, new double[r.vel.length], r.vel);
    return a;
  }

  Object handle(MoveTorque r) {
    MoveTorqueReply a = new MoveTorqueReply();
    a.segID = queue(r.axisGroup, SegmentInfo.SegType.torque, r.trq, r.vLimit);
    return a;
  }

  // ---------------------------------------------------------------- Axis

  Object handle(Enable r) {
    axis(r.axes).enabled = true;
    return null;
  }

  Object handle(Disable r) {
    Ax a = axis(r.axes);
    a.enabled = false;
    a.stop();
    return null;
  }

  Object handle(GetData r) {
    GetDataReply a = new GetDataReply();
    a.axisData = data(axis(r.axis));
    return a;
  }

  Object handle(GetAxisStatus r) {
    GetAxisStatusReply a = new GetAxisStatusReply();
    a.axisStatus = status(axis(r.axis));
    return a;
  }

  Object handle(ClearAlarm r) {
    axis(r.axis);
    for (Alarm a : new ArrayList<>(alarms))
      if (a.alarmSrc.equals(r.axis)) clear(a);
    return null;
  }

  Object handle(GetUnitConversion r) {
    GetUnitConversionReply a = new GetUnitConversionReply();
    a.settings = axis(r.axis).units.get(r.type);
    if (a.settings == null) {
      a.settings = new UnitConversion();
      a.settings.scale = 1;
    }
    return a;
  }

  Object handle(SetUnitConversion r) {
    axis(r.axis).units.put(r.type, r.settings);
    return null;
  }

  Object handle(GetLimits r) {
    GetLimitsReply a = new GetLimitsReply();
    a.constraint = axis(r.axis).limits.getOrDefault(r.type, constraint(0, 0, false));
    return a;
  }

  Object handle(SetLimits r) {
    axis(r.axis).limits.put(r.type, r.constraint);
    return null;
  }

  Map<String, Property> feature(String axis, String feature) {
    Map<String, Property> f = axis(axis).props.get(feature);
    if (f == null) throw new Refused("unknown feature " + feature);
    return f;
  }

  Object handle(GetPropertyList r) {
    GetPropertyListReply a = new GetPropertyListReply();
    a.propertyName = feature(r.axis, r.feature).keySet().toArray(new String[0]);
    return a;
  }

  Object handle(GetProperty r) {
    Property p = feature(r.axis, r.feature).get(r.propertyName);
    if (p == null) throw new Refused("unknown property " + r.propertyName);
    GetPropertyReply a = new GetPropertyReply();
    a.property = p;
    return a;
  }

  Object handle(SetProperty r) {
    Map<String, Property> f = feature(r.axis, r.feature);
    if (!f.containsKey(r.propertyName)) throw new Refused("unknown property " + r.propertyName);
    f.put(r.propertyName, r.property);
    return null;
  }

  Object handle(ReadDriveParam r) {
    ReadDriveParamReply a = new ReadDriveParamReply();
    a.paramVal = axis(r.axis).driveParams.getOrDefault(r.paramID, 0L);
    return a;
  }

  Object handle(WriteDriveParam r) {
    axis(r.axis).driveParams.put(r.paramID, r.paramVal);
    return null;
  }

  Object handle(WritePermanentDriveParam r) {
    Ax a = axis(r.axis);
    a.driveParams.put(r.paramID, r.paramVal);
    a.permanentParams.put(r.paramID, r.paramVal);
    return null;
  }

  /** Both encoder resets bring the axis's position back to zero. */
  void zeroPosition(String axis) {
    Ax a = axis(axis);
    a.stop();
    a.pos = a.target = 0;
  }

  Object handle(InitializeAbsEncoder r) {
    zeroPosition(r.axis);
    return null;
  }

  Object handle(ResetMultiturnLimit r) {
    zeroPosition(r.axis);
    return null;
  }

  // ---------------------------------------------------------------- AlarmManager

  Object handle(GetAlarms r) {
    GetAlarmsReply a = new GetAlarmsReply();
    a.alarms = alarms.toArray(new Alarm[0]);
    return a;
  }

  Object handle(ClearAllAlarms r) {
    clearAlarms();
    return null;
  }

  Object handle(ResetServoNet r) {
    clearAlarms();
    return null;
  }

  // ---------------------------------------------------------------- IO

  Object handle(GetIOList r) {
    GetIOListReply a = new GetIOListReply();
    long[][] io = {{DI, 1}, {DO, 0}, {AI, 3}, {AO, 2}};
    a.io = new IODescriptor[io.length];
    for (int i = 0; i < io.length; i++) {
      a.io[i] = new IODescriptor();
      a.io[i].id = io[i][0];
      a.io[i].type = (short) io[i][1];
      a.io[i].mask = IO_MASK;
    }
    return a;
  }

  Object handle(Read r) {
    ReadReply a = new ReadReply();
    a.val = readIO(r.id);
    return a;
  }

  Object handle(Write r) {
    if (r.id != DO) throw new Refused("not a digital output: " + r.id);
    long mask = r.mask & IO_MASK;
    dout = (dout & ~mask) | (r.val & mask);
    return null;
  }

  Object handle(ReadAnalogInput r) {
    ReadAnalogInputReply a = new ReadAnalogInputReply();
    a.val = readAnalog(r.id);
    return a;
  }

  Object handle(ReadAnalogOutput r) {
    ReadAnalogOutputReply a = new ReadAnalogOutputReply();
    a.val = readAnalog(r.id);
    return a;
  }

  Object handle(WriteAnalogOutput r) {
    if (r.id != AO) throw new Refused("not an analog output: " + r.id);
    aout = r.val;
    return null;
  }

  // ---------------------------------------------------------------- Diagnostics

  Object handle(GetTotalMemorySize r) {
    GetTotalMemorySizeReply a = new GetTotalMemorySizeReply();
    a.totalMemory = Runtime.getRuntime().totalMemory();
    return a;
  }

  Object handle(GetBytesFree r) {
    GetBytesFreeReply a = new GetBytesFreeReply();
    a.bytesFree = bytesFree();
    return a;
  }

  Object handle(GetMaxBlockSize r) {
    GetMaxBlockSizeReply a = new GetMaxBlockSizeReply();
    a.maxBlockSize = bytesFree();
    return a;
  }

  // ---------------------------------------------------------------- TeachManager

  static final String TEACH_DIR = "/teach/", TEACH_EXT = ".loc";

  Object handle(GetGroupList r) {
    GetGroupListReply a = new GetGroupListReply();
    a.teachGroup = new TeachGroup[groups.size()];
    int i = 0;
    for (Map.Entry<String, String[]> g : groups.entrySet()) {
      a.teachGroup[i] = new TeachGroup();
      a.teachGroup[i].name = g.getKey();
      a.teachGroup[i++].axis = g.getValue();
    }
    return a;
  }

  Object handle(GetDirectoryURL r) {
    GetDirectoryURLReply a = new GetDirectoryURLReply();
    a.url = TEACH_DIR;
    return a;
  }

  Object handle(GetFileList r) {
    List<String> names = new ArrayList<>();
    for (String path : files.keySet())
      if (path.startsWith(TEACH_DIR) && path.endsWith(TEACH_EXT))
        names.add(path.substring(TEACH_DIR.length(), path.length() - TEACH_EXT.length()));
    GetFileListReply a = new GetFileListReply();
    a.file = names.toArray(new String[0]);
    return a;
  }

  Object handle(DeleteFile r) {
    if (files.remove(TEACH_DIR + r.file + TEACH_EXT) == null) throw new Refused("no teach file " + r.file);
    return null;
  }

  // ---------------------------------------------------------------- AxisGroup queue

  ArrayDeque<Seg> queueOf(String name) {
    members(name);
    return queues.getOrDefault(name, new ArrayDeque<>());
  }

  SegmentInfo info(Seg s) {
    SegmentInfo i = new SegmentInfo();
    i.segID = s.id;
    i.segType = s.type;
    i.state = paused.contains(s.group) && s.state == SegmentInfo.State.inProgress ? SegmentInfo.State.paused : s.state;
    i.targetPos = new SegmentInfo.TargetPos();
    i.targetPos.data = s.pos;
    i.targetVel = new SegmentInfo.TargetVel();
    i.targetVel.data = s.vel;
    return i;
  }

  Object handle(Pause r) {
    queueOf(r.axisGroup);
    if (!paused.contains(r.axisGroup)) paused.add(r.axisGroup);
    Seg s = queueOf(r.axisGroup).peek();
    if (s != null) segmentEvent(SegmentEvent.EventType.paused, s);
    return null;
  }

  Object handle(Resume r) {
    paused.remove(r.axisGroup);
    Seg s = queueOf(r.axisGroup).peek();
    if (s != null) segmentEvent(SegmentEvent.EventType.resumed, s);
    return null;
  }

  Object handle(SetFeedOverride r) {
    members(r.groupName);
    if (r.over_ride < 0) throw new Refused("negative feed override");
    override.put(r.groupName, r.over_ride);
    return null;
  }

  Object handle(GetFeedOverride r) {
    members(r.groupName);
    GetFeedOverrideReply a = new GetFeedOverrideReply();
    a.over_ride = override.getOrDefault(r.groupName, 1.0);
    return a;
  }

  Object handle(EnableSingleStepMode r) {
    members(r.groupName);
    stepCredits.putIfAbsent(r.groupName, 0);
    return null;
  }

  Object handle(DisableSingleStepMode r) {
    stepCredits.remove(r.groupName);
    return null;
  }

  Object handle(PlayMoves r) {
    members(r.axisGroup);
    if (stepCredits.containsKey(r.axisGroup)) stepCredits.put(r.axisGroup, stepCredits.get(r.axisGroup) + r.n);
    return null;
  }

  Object handle(GetQueueSize r) {
    GetQueueSizeReply a = new GetQueueSizeReply();
    a.queueSize = queueOf(r.axisGroup).size();
    return a;
  }

  Object handle(GetSegmentInfo r) {
    Seg s = segments.get(r.segID);
    if (s == null || !s.group.equals(r.axisGroup)) throw new Refused("no segment " + r.segID + " in " + r.axisGroup);
    GetSegmentInfoReply a = new GetSegmentInfoReply();
    a.segInfo = info(s);
    return a;
  }

  Object handle(GetCurrentSegmentInfo r) {
    Seg s = queueOf(r.axisGroup).peek();
    if (s == null) throw new Refused("no segment queued in " + r.axisGroup);
    GetCurrentSegmentInfoReply a = new GetCurrentSegmentInfoReply();
    a.segInfo = info(s);
    return a;
  }

  Object handle(GetAllSegmentInfo r) {
    List<SegmentInfo> all = new ArrayList<>();
    for (Seg s : queueOf(r.axisGroup)) all.add(info(s));
    GetAllSegmentInfoReply a = new GetAllSegmentInfoReply();
    a.segInfo = all.toArray(new SegmentInfo[0]);
    return a;
  }

  Object handle(GetCommandState r) {
    Ax[] ax = members(r.groupName);
    GetCommandStateReply a = new GetCommandStateReply();
    a.pos = new double[ax.length];
    a.vel = new double[ax.length];
    a.trq = new double[ax.length];
    for (int i = 0; i < ax.length; i++) {
      a.pos[i] = sample(ax[i].name, "cp");
      a.vel[i] = sample(ax[i].name, "cv");
      a.trq[i] = sample(ax[i].name, "ct");
    }
    return a;
  }

  Object handle(GetFeedbackState r) {
    Ax[] ax = members(r.groupName);
    GetFeedbackStateReply a = new GetFeedbackStateReply();
    a.pos = new double[ax.length];
    a.vel = new double[ax.length];
    a.trq = new double[ax.length];
    for (int i = 0; i < ax.length; i++) {
      a.pos[i] = ax[i].pos;
      a.vel[i] = ax[i].vel;
      a.trq[i] = ax[i].trq;
    }
    return a;
  }

  Object handle(GetGroupStatus r) {
    GetGroupStatusReply a = new GetGroupStatusReply();
    a.status = new GroupStatus();
    Seg s = queueOf(r.groupName).peek();
    a.status.active = s != null && s.state == SegmentInfo.State.inProgress && !paused.contains(r.groupName);
    a.status.singleStep = stepCredits.containsKey(r.groupName);
    return a;
  }

  // ---------------------------------------------------------------- Diagnostics file store

  /** Capacity of the stand-in's file store (logs and teach files). */
  static final long FS_BYTES = 4 << 20;

  Object handle(GetFSTotalMemory r) {
    GetFSTotalMemoryReply a = new GetFSTotalMemoryReply();
    a.totalMemory = FS_BYTES;
    return a;
  }

  Object handle(GetFSBytesFree r) {
    GetFSBytesFreeReply a = new GetFSBytesFreeReply();
    a.bytesFree = FS_BYTES - fileBytes();
    return a;
  }

  // ---------------------------------------------------------------- IPSettings, SystemManager, clock

  /** Network settings per target interface: hostname, IP address, subnet mask, gateway. */
  final Map<Integer, String[]> net = new HashMap<>();

  String[] net(int target) {
    return net.computeIfAbsent(target, t -> network.clone());
  }

  Object handle(SetHostname r) {
    net(r.target)[0] = r.hostname;
    return null;
  }

  Object handle(GetHostname r) {
    GetHostnameReply a = new GetHostnameReply();
    a.hostname = net(r.target)[0];
    return a;
  }

  Object handle(SetIPAddress r) {
    net(r.target)[1] = r.ipAddr;
    return null;
  }

  Object handle(GetIPAddress r) {
    GetIPAddressReply a = new GetIPAddressReply();
    a.ipAddr = net(r.target)[1];
    return a;
  }

  Object handle(SetSubnetMask r) {
    net(r.target)[2] = r.subnetMask;
    return null;
  }

  Object handle(GetSubnetMask r) {
    GetSubnetMaskReply a = new GetSubnetMaskReply();
    a.subnetMask = net(r.target)[2];
    return a;
  }

  Object handle(SetGateway r) {
    net(r.target)[3] = r.gateway;
    return null;
  }

  Object handle(GetGateway r) {
    GetGatewayReply a = new GetGatewayReply();
    a.gateway = net(r.target)[3];
    return a;
  }

  Object handle(IsDHCPClient r) {
    IsDHCPClientReply a = new IsDHCPClientReply();
    a.enable = dhcp;
    return a;
  }

  Object handle(GetVersion r) {
    GetVersionReply a = new GetVersionReply();
    a.version = VERSION;
    return a;
  }

  Object handle(Ping r) {
    PingReply a = new PingReply();
    a.pong = VERSION + " up " + (System.currentTimeMillis() - bootMillis) / 1000 + " s";
    return a;
  }

  Object handle(Reboot r) {
    bootMillis = System.currentTimeMillis();
    powerOn();
    return null;
  }

  /** The controller's clock: the real clock plus what SetTime and SetDate moved it by. */
  java.time.LocalDateTime clock() {
    return java.time.LocalDateTime.now().plus(clockOffsetMillis, java.time.temporal.ChronoUnit.MILLIS);
  }

  void setClock(java.time.LocalDateTime t) {
    clockOffsetMillis = java.time.Duration.between(java.time.LocalDateTime.now(), t).toMillis();
  }

  Object handle(SetTime r) {
    setClock(clock().toLocalDate().atTime(r.time.hour, r.time.minute, r.time.second));
    return null;
  }

  Object handle(GetTime r) {
    java.time.LocalDateTime t = clock();
    GetTimeReply a = new GetTimeReply();
    a.time = new SystemTime();
    a.time.hour = t.getHour();
    a.time.minute = t.getMinute();
    a.time.second = t.getSecond();
    return a;
  }

  Object handle(SetDate r) {
    setClock(clock().with(java.time.LocalDate.of(r.date.year, r.date.month, r.date.day)));
    return null;
  }

  Object handle(GetDate r) {
    java.time.LocalDateTime t = clock();
    GetDateReply a = new GetDateReply();
    a.date = new SystemDate();
    a.date.year = t.getYear();
    a.date.month = t.getMonthValue();
    a.date.day = t.getDayOfMonth();
    return a;
  }

  Object handle(SetZone r) {
    zone = r.offset;
    return null;
  }

  Object handle(GetZone r) {
    GetZoneReply a = new GetZoneReply();
    a.offset = zone;
    return a;
  }

  // ---------------------------------------------------------------- ScriptManager, ScriptTask

  Task task(String name) {
    Task t = tasks.get(name);
    if (t == null) throw new Refused("no script task " + name);
    return t;
  }

  /** Changes a task's status and tells the ScriptEvent subscribers. */
  void status(Task t, int status) {
    t.status = status;
    ScriptEvent e = new ScriptEvent();
    e.state = status;
    e.file_task = t.file + "@" + t.name;
    e.priority = t.priority;
    host.publish(t.name, e);
  }

  /** A debugger step: the task stops on its next line, and a breakpoint there is reported. */
  void step(String name, int lines) {
    Task t = task(name);
    if (!t.debug) throw new Refused("task " + name + " is not debugging");
    t.line += lines;
    status(t, SUSPENDED);
    if (t.breakpoints.contains(t.line)) {
      BreakHitEvent e = new BreakHitEvent();
      e.file_task = t.file + "@" + t.name;
      e.line = t.line;
      host.publish(t.name, e);
    }
  }

  Object handle(CreateTask r) {
    if (tasks.containsKey(r.taskname)) throw new Refused("task exists: " + r.taskname);
    tasks.put(r.taskname, new Task(r));
    return null;
  }

  Object handle(DeleteTask r) {
    DeleteTaskReply a = new DeleteTaskReply();
    a.val = tasks.remove(r.taskname) != null;
    return a;
  }

  Object handle(GetAllTasks r) {
    GetAllTasksReply a = new GetAllTasksReply();
    a.status = tasks.keySet().toArray(new String[0]);
    return a;
  }

  Object handle(Start r) {
    status(task(r.taskname), RUNNING);
    return null;
  }

  Object handle(Suspend r) {
    status(task(r.taskname), SUSPENDED);
    return null;
  }

  Object handle(Restart r) {
    task(r.taskname).line = 1;
    status(task(r.taskname), RUNNING);
    return null;
  }

  Object handle(Kill r) {
    status(task(r.taskname), KILLED);
    return null;
  }

  Object handle(StepIn r) {
    step(r.taskname, 1);
    return null;
  }

  Object handle(StepOver r) {
    step(r.taskname, 1);
    return null;
  }

  /** Stepping out leaves the current block: the stand-in takes that as the next two lines. */
  Object handle(StepOut r) {
    step(r.taskname, 2);
    return null;
  }

  Object handle(IsDebugging r) {
    IsDebuggingReply a = new IsDebuggingReply();
    a.val = task(r.taskname).debug;
    return a;
  }

  Object handle(GetStatus r) {
    Task t = task(r.taskname);
    GetStatusReply a = new GetStatusReply();
    a.status = new ScriptStatus();
    a.status.status = t.status;
    a.status.line = t.line;
    a.status.filename = t.file;
    a.status.priority = t.priority;
    return a;
  }

  Object handle(SetBreakPoint r) {
    Task t = task(r.taskname);
    if (!t.breakpoints.contains(r.breakpoint.line)) t.breakpoints.add(r.breakpoint.line);
    return null;
  }

  Object handle(ClearBreakPoint r) {
    ClearBreakPointReply a = new ClearBreakPointReply();
    a.val = task(r.taskname).breakpoints.remove((Integer) r.breakpoint.line);
    return a;
  }

  Object handle(ClearAllBreakPoint r) {
    task(r.taskname).breakpoints.clear();
    return null;
  }

  Object handle(GetAllBreakPoint r) {
    Task t = task(r.taskname);
    GetAllBreakPointReply a = new GetAllBreakPointReply();
    a.vecBreak = new Breakpoint[t.breakpoints.size()];
    for (int i = 0; i < a.vecBreak.length; i++) {
      a.vecBreak[i] = new Breakpoint();
      a.vecBreak[i].line = t.breakpoints.get(i);
      a.vecBreak[i].filename = t.file;
    }
    return a;
  }

  Object handle(SetVariable r) {
    task(r.taskname).variables.put(r.arg, r.value);
    return null;
  }

  /** Evaluates a variable name; an undefined one leaves a script alarm on the task. */
  Object handle(Eval r) {
    Task t = task(r.taskname);
    String v = t.variables.get(r.arg);
    if (v == null) {
      ScriptAlarm al = new ScriptAlarm();
      al.code = UNDEFINED_VARIABLE;
      al.type = 1;
      t.alarms.add(al);
      throw new Refused("undefined variable " + r.arg);
    }
    EvalReply a = new EvalReply();
    a.val = v;
    return a;
  }

  Object handle(GetScriptAlarm r) {
    GetScriptAlarmReply a = new GetScriptAlarmReply();
    a.alarm = task(r.taskname).alarms.toArray(new ScriptAlarm[0]);
    return a;
  }

  // ---------------------------------------------------------------- Logger

  Object handle(SetupLog r) {
    Log log = new Log();
    log.info = r.logInfo;
    if (log.info.period <= 0 || log.info.nRecords <= 0) throw new Refused("bad period or record count");
    for (LogItem item : r.logItem) {
      boolean group = groups.containsKey(item.source);
      String f = item.format;
      while (!f.isEmpty()) {
        int end = f.startsWith("v") ? 1 : group ? 3 : 2;
        while (group && end > 1 && end < f.length() && Character.isDigit(f.charAt(end))) end++;
        String code = f.substring(0, end);
        f = f.substring(end);
        log.header.add(column(item.source, code));
        log.sources.add(item.source);
        log.codes.add(code);
      }
    }
    long id = ++logCount;
    logs.put(id, log);
    SetupLogReply a = new SetupLogReply();
    a.logID = id;
    return a;
  }

  Object handle(StartLogging r) {
    Log log = log(r.logID);
    log.rows.clear();
    log.clock = log.next = 0;
    log.running = true;
    record(r.logID, log);
    return null;
  }

  Object handle(StopLogging r) {
    log(r.logID).running = false;
    return null;
  }

  Object handle(DeleteLog r) {
    logs.remove(r.logID);
    return null;
  }

  Object handle(SaveLog r) {
    Log log = log(r.logID);
    StringBuilder b = new StringBuilder("time");
    for (String h : log.header) b.append(',').append(h);
    b.append('\n');
    for (double[] row : log.rows) {
      for (int i = 0; i < row.length; i++)
        b.append(i == 0 ? "" : ",").append(String.format(Locale.ROOT, "%.6f", row[i]));
      b.append('\n');
    }
    files.put("/logs/" + r.logFile, b.toString().getBytes(StandardCharsets.US_ASCII));
    return null;
  }
}

/*
 * Lays out and paints crew-position boxes for a drag-and-drop seating screen, and applies drops to
 * the stored crew and plane-position records. Callers add FlowView items and call setScreenInfo,
 * then call setCanvas before each renderAll. renderAll recomputes positions only after the list
 * changed, draws each box with its arrow, and will not draw again until a new canvas is set.
 * During a drag, dragLocation marks at most one enabled box as hovering, dragDrop assigns the crew
 * member to that box and saves the records, and dragEnded resets every box's hover and enable
 * flags. Boxes stand in two columns in the margins beside a centered image.
 */
package com.zaldara.cs.beforeCollaboration;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.object.BCCallBackInterface;
import com.zaldara.cs.beforeCollaboration.object.BC_FlightLeg;
import com.zaldara.cs.beforeCollaboration.object.DropPersonData;
import com.zaldara.cs.domain.BCCabinCrew;
import com.zaldara.cs.domain.BCPlanePic;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Description 处理拖拽开始到结束全过程
 *        私有化全局canvas对象 setCanvas()
 *        初始化需要绘制的rect管理队列，addFlowView()
 *        ondraw()中直接调用 renderAll()绘制即可！
 *
 */
public class FlowViewUtils {

    /**
     * Set by setCanvas and used by renderAll, which draws on it only once.
     */
    private Canvas canvas;
    private ArrayList<FlowView> renderList = new ArrayList<FlowView>();
    /**
     * True after setCanvas and false after a render, so each canvas is drawn on once; while it is
     * false, renderAll logs an error and draws nothing.
     */
    private boolean isNew = false;
    /**
     * Set when a box is added so that the next render recomputes positions; setRenderList does not
     * set it.
     */
    private boolean dataChange = false;
    /**
     * Cleared by setScreenInfo when the side margins are narrower than a box; renderAll then draws
     * nothing until clear() sets it back.
     */
    private boolean screenSupport = true;
    /**
     * Per-side box counts, recounted in calculateStartPos(); clear() also sets them back to 0.
     */
    private int leftNum = 0;
    private int rightNum = 0;
    /**
     * Height over which the boxes of each column are spread vertically.
     */
    private int screenHeight = 0;
    //左右起始坐标
    private int startPos_X_Left = 0;
    private int startPos_X_Right = 0;
    /**
     * Width of one side margin; it is added to every cover and arrow start point so that image
     * coordinates line up with the image placed after the left margin.
     */
    private int narrow = 0; //左右缩进
    /**
     * Used to look up the resource colors while drawing.
     */
    private Context context;

    public FlowViewUtils(Context context) {
        this.context = context;
    }

    /**
     * Must be called before each renderAll, because a render uses the canvas once and then clears
     * isNew.
     */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
        isNew = true;
    }

    /**
     * Null is ignored; a non-null view marks the layout as changed so that calculateStartPos
     * places it on the next render. Adding the same view twice keeps two entries.
     */
    public void addFlowView(FlowView flowView) {
        if (flowView != null) {
            renderList.add(flowView);
            dataChange = true;
        }
    }

    /**
     * Returns the live list, so changes made through it do not set dataChange.
     */
    public ArrayList<FlowView> getRenderList() {
        return renderList;
    }

    /**
     * Replaces the list without marking it changed; positions stay as computed until a later
     * addFlowView.
     */
    public void setRenderList(ArrayList<FlowView> renderList) {
        this.renderList = renderList;
    }

    /**
     * @Description 传递屏幕信息，并计算起始坐标
     */
    public void setScreenInfo(int screenHeight, int screenWidth, int imgWidth) {
        this.screenHeight = screenHeight;
        // Margin on each side of the centered image: for example, screenWidth 1280 and imgWidth
        // 800 give 240.
        narrow = (screenWidth - imgWidth) / 2;
        // 88 is the box width, so a margin narrower than one box cannot hold a column and
        // rendering is switched off; the start X values are left unchanged in that case.
        if (narrow < 88) {
            //画面太窄
            Log.e("FlowViewUtils", "screen not support");
            screenSupport = false;
        } else {
            // Centers the 88-wide box in the margin: (240 - 88) / 2 = 76 for the left column and
            // 240 + 800 + 76 = 1116 for the right, leaving 76 at each outer edge.
            startPos_X_Left = (narrow - 88) / 2;
            startPos_X_Right = narrow + imgWidth + startPos_X_Left;
        }
    }

    /**
     * @Description calculate the startPos, especially the Y
     *        X difference by narrow
     *        Y difference by n(view)
     * @formula (screenHeight - 76 * n) / (n + 1) * i + 76 * (i - 1)(i from 1 to n)
     */
    private void calculateStartPos() {
        // Runs only after addFlowView, so repeated renders reuse the stored positions.
        if (dataChange) {
            leftNum = 0;
            rightNum = 0;
            // Any sideFlag other than "L", null included, counts as right.
            for (FlowView arg : renderList) {
                if ("L".equals(arg.isLeft)) {
                    leftNum++;
                } else {
                    rightNum++;
                }
            }
            int i_left = 1;
            int i_right = 1;
            // Gap between boxes 76 high, chosen so that n boxes and n + 1 equal gaps fill the
            // height: with screenHeight 800 and 3 left boxes, (800 - 228) / 4 = 143. A side with
            // no boxes still divides by 1.
            float h_left = (screenHeight - 76.0F * leftNum) / (leftNum + 1);
            float h_right = (screenHeight - 76.0F * rightNum) / (rightNum + 1);
            for (int i = 1; i <= renderList.size(); i++) {
                FlowView item = renderList.get(i - 1);
                //设置frame起始位置
                if ("L".equals(item.isLeft)) {
                    item.startPos.x = startPos_X_Left;
                    // The i-th box of a side comes after i gaps and i - 1 boxes: tops at 143, 362
                    // and 581, the last box ending at 657 with 143 left below it.
                    item.startPos.y = i_left * h_left + 76 * (i_left - 1);
                    i_left++;
                } else {
                    item.startPos.x = startPos_X_Right;
                    item.startPos.y = i_right * h_right + 76 * (i_right - 1);
                    i_right++;
                }
                //计算箭头落点
                item.calculateEndPos();
                // cover and arrowStartPos start in image coordinates; the shifted flag keeps later
                // recalculations from adding the margin a second time.
                if (!item.shifted) {
                    item.cover.left += narrow;
                    item.cover.right += narrow;
                    item.arrowStartPos.x += narrow;
                    item.shifted = true;
                }
            }
            dataChange = false;
        }
    }

    /**
     * @param p dragShadow边框坐标 投影在中心点 (轮询应该多边形检测)
     * @Description 将dragShadowBuilder的位置tracking到当前拖拽的renderItem
     */
    public boolean dragLocation(PointF p) {
        boolean selected = false;
        for (FlowView flowView : renderList) {
            // Every view's hover flag is cleared on each call, so only the box under the latest
            // point stays marked.
            flowView.hovering = false;
            // Disabled views never hover. Only the first hit hovers; all other views are cleared.
            if (!selected && flowView.inMyHeart(p) && flowView.enable) {
                //将当前hovering状态向下传递 通知当前view改变selected标示
                flowView.hovering = true;
                selected = true;
            }
        }
        // True when a view was hit.
        return selected;
    }

    /**
     * @Description 接受拖拽的数据
     */
    public void dragDrop(Context context, BCCabinCrew bcCabinCrew, int index, BCCallBackInterface bcCallBackInterface) {
        // Stays false when no box is hovering, and the drop is then reported as unfinished through
        // the callback.
        boolean dropped = false;
        for (FlowView flowView : renderList) {
            if (flowView.hovering) {
                //删除之前的乘务人员信息
                String name = bcCabinCrew.name;
                // Staff number wrapped in parentheses for display, e.g. staffNum 12345 becomes
                // "(12345)"; this string is also stored into the plane record's staffNum.
                String no = "(" + bcCabinCrew.staffNum + ")";
                // Empties the first box that already shows this crew member's name, so the person
                // leaves their previous box before appearing in the new one.
                for (FlowView f : renderList) {
                    if (f.person.name.equals(name)) {
                        f.person.name = "";
                        f.person.no = "";
                        break;
                    }
                }

                BeforeCollaborationInfo bc = BeforeCollaborationInfo.newInstance();
                ArrayList<BCPlanePic> bcPlanePicDataTemp = new ArrayList<BCPlanePic>();
                // index selects the flight leg; its flightLegContent is the key for both the crew
                // list and the plane-position map.
                BC_FlightLeg bc_FlightLeg = bc.flightList.get(index);
                ArrayList<BCCabinCrew> cabinCrewTemp = bc.bcCabinCrewData.get(bc_FlightLeg.flightLegContent);
                // The crew record that held the target box's position loses it and is saved; only
                // the first match is changed.
                for (BCCabinCrew bcc : cabinCrewTemp) {
                    if (bcc.position.equals(flowView.person.position)) {
                        bcc.position = "";
                        bcc.save();
                        break;
                    }
                }
                HashMap<String, ArrayList<BCPlanePic>> bcPlanePicDataMap = bc.bcPlanePicData.get(bc_FlightLeg.flightLegContent);
                // Gathers the plane records of every map entry into one list so that the search
                // below covers them all.
                Iterator<Map.Entry<String, ArrayList<BCPlanePic>>> bcPlanePicDataMapIt = bcPlanePicDataMap.entrySet().iterator();
                while (bcPlanePicDataMapIt.hasNext()) {
                    Map.Entry<String, ArrayList<BCPlanePic>> entry = bcPlanePicDataMapIt.next();
                    ArrayList<BCPlanePic> bcPlanePics = entry.getValue();
                    bcPlanePicDataTemp.addAll(bcPlanePics);
                }
                // Clears name and number on the plane record for the dropped member's old
                // position. This reads bcCabinCrew.position before it is overwritten below, so the
                // order of these steps matters.
                for (BCPlanePic bcp : bcPlanePicDataTemp) {
                    if (bcp.position.equals(bcCabinCrew.position)) {
                        bcp.name = "";
                        bcp.staffNum = "";
                        bcp.save();
                        break;
                    }
                }
                dropped = true;
                //根据岗位弹出对话框
                String acceptRank = flowView.planePic.acceptRank;
                String role = BCUtil.getRole2(bcCabinCrew.actingRole);
                LogUtil.i("bc", new StringBuilder(" ").append(bcCabinCrew.name).append(" s ").append(acceptRank).append(" role ").append(role).append(" s.contains(role) ").append(acceptRank.contains(role)).append(" role.contains(s) ").append(role.contains(acceptRank)).toString());
                // A warning appears when the box position does not contain the role from
                // BCUtil.getRole2, or when the role is "AT" and the position contains "FAT"; in
                // either case the assignment below still goes ahead.
                if (flowView.person.position.contains(role)) {
                    if (role.equals("AT") && flowView.person.position.contains("FAT")) {
                        new AlertDialog.Builder(context).setTitle("警告").setMessage("您分配的号位与该乘务人员岗位不符合！").setNegativeButton("OK", null).create().show();
                    }
                } else {

                    new AlertDialog.Builder(context).setTitle("警告")
                            .setMessage("您分配的号位与该乘务人员岗位不符合！")
                            .setNegativeButton("OK", null)
                            .create().show();
                }
                // Saves the new position on the crew record with isUpload set to "Y", then copies
                // the name and number into the box and its plane record.
                bcCabinCrew.position = flowView.person.position;
                bcCabinCrew.isUpload = "Y";
                bcCabinCrew.save();
                flowView.person.name = name;
                flowView.person.no = no;
                flowView.planePic.name = name;
                flowView.planePic.staffNum = no;
                flowView.planePic.save();
                // The break makes the first hovering box the only one that receives the drop.
                bcCallBackInterface.dragDropComplete(bcCabinCrew);
                break;
            }
        }
        if (!dropped) {
            bcCallBackInterface.dragDropUnfinished();
        }
    }

    /**
     * @Description 拖拽结束 初始化所有的状态
     */
    public void dragEnded() {
        // Sets every box back to enabled and not hovering, undoing any state set during the drag.
        for (FlowView flowView : renderList) {
            flowView.enable = true;
            flowView.hovering = false;
        }
    }

    /**
     * @Description 清空数据
     */
    public void clear() {
        // Also re-enables rendering and zeroes the screen values, so setScreenInfo is needed again
        // before boxes can be placed.
        renderList.clear();
        isNew = false;
        dataChange = false;
        screenSupport = true;
        leftNum = 0;
        rightNum = 0;
        screenHeight = 0;
        startPos_X_Left = 0;
        startPos_X_Right = 0;
        narrow = 0;
    }

    /**
     * Description 渲染所有的框（调用rect类的函数）
     *        注意 需要已有canvas）
     *
     */
    public void renderAll() {
        // The checks run in order: empty list, no fresh canvas, unsupported screen. Each one skips
        // drawing, only the first two log, and in the first and third cases isNew stays set.
        if (renderList.isEmpty()) {
            Log.v("FlowViewUtils", "no elements to render");
        } else if (!isNew) {
            Log.e("FlowViewUtils", "need new Canvas!");
        } else if (!screenSupport) {
            return;
        } else {
            // Positions are refreshed first so that the boxes and arrows below use the current
            // layout.
            calculateStartPos();
            for (FlowView flowView : renderList) {
                drawRect(canvas, flowView.startPos.x, flowView.startPos.y, flowView.person.name, flowView.person.no, flowView.person.position, flowView.person.seatNo, flowView.enable, flowView.hovering, flowView.cover);
                drawArrow(canvas, flowView.arrowStartPos, flowView.arrowEndPos);
            }
            //use one-time canvas
            isNew = false;
        }
    }

    /**
     * A box is 88 wide and 76 tall: a 52-high outlined top holding the name row (30) and the
     * number row (22), and a 24-high seat row below. enable selects a blue outline with colored
     * text; otherwise the box is gray and its top is filled.
     */
    private void drawRect(Canvas canvas, float left, float top, String name, String no, String position, String seatNo, boolean enable, boolean hovering, RectF cover) {
        //画出矩形
        canvas.save();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF seatNoRect = new RectF(left, top + 52, left + 88, top + 76); //座位号的区域
        if (enable) {//不该使用disable enable定义
            p.setColor(context.getResources().getColor(R.color.right_blue));
            p.setStyle(Style.STROKE);
            //矩形上线
            canvas.drawRect(left, top, left + 88, top + 52, p);
            RectF nameRect = new RectF(left, top, left + 88, top + 30); //名前的区域
            RectF noRect = new RectF(left, top + 30, left + 88, top + 52); //工号的区域
            //矩形下线
            Path path = new Path();
            // rMoveTo on a new path is relative to the origin, so this moves to the absolute point
            // (left, top + 52).
            path.rMoveTo(left, top + 52);
            path.lineTo(left, top + 76);
            path.lineTo(left + 88, top + 76);
            path.lineTo(left + 88, top + 52);
            canvas.drawPath(path, p);
            // Hovering fills the cover rectangle on the image, not the box, with orange at alpha
            // 125 out of 255.
            if (hovering) {
                //添加hovering状态的显示效果
                if (cover == null) {
                    Log.e("FlowViewUtils", "cover null!");
                } else {
                    p.setColor(context.getResources().getColor(R.color.orange));
                    p.setStyle(Style.FILL);
                    p.setAlpha(125);
                    canvas.drawRect(cover, p);
                }
            }
            Paint texPaint = new Paint();
            texPaint.setAntiAlias(true);
            texPaint.setColor(Color.BLACK);
            texPaint.setTextSize(22);
            FontMetricsInt fm = texPaint.getFontMetricsInt();
            //计算baseline
            float baseline = nameRect.top + (nameRect.bottom - nameRect.top - fm.bottom + fm.top) / 2 - fm.top;
            texPaint.setTextAlign(Align.CENTER);
            canvas.drawText(name, nameRect.centerX(), baseline, texPaint);
            texPaint.setColor(context.getResources().getColor(R.color.dark_gray));
            texPaint.setTextSize(18);
            fm = texPaint.getFontMetricsInt();
            baseline = noRect.top + (noRect.bottom - noRect.top - fm.bottom + fm.top) / 2 - fm.top;
            canvas.drawText(no, noRect.centerX(), baseline, texPaint);
            texPaint.setTextSize(14);
            //角色为橙色
            texPaint.setColor(context.getResources().getColor(R.color.orange));
            texPaint.setTextAlign(Align.LEFT);
            fm = texPaint.getFontMetricsInt();
            baseline = seatNoRect.top + (seatNoRect.bottom - seatNoRect.top - fm.bottom + fm.top) / 2 - fm.top;
            // Width of the whole "position(seatNo)" label, used to center it in the 88-wide box: a
            // label 60 wide starts at left + 14.
            float seatNo_length = texPaint.measureText(new StringBuilder(String.valueOf(position)).append("(").append(seatNo).append(")").toString());
            float position_length = texPaint.measureText(position);
            float seatNo_left = (float) (left + (88 - seatNo_length) / 2.0);
            // Position and seat number are drawn as two pieces so they can have different colors;
            // the second piece starts where the first one's measured width ends.
            canvas.drawText(position, seatNo_left, baseline, texPaint);
            texPaint.setColor(context.getResources().getColor(R.color.right_blue));
            canvas.drawText(new StringBuilder("(").append(seatNo).append(")").toString(), seatNo_left + position_length, baseline, texPaint);
        } else {
            p.setColor(context.getResources().getColor(R.color.dark_gray));
            p.setStyle(Style.STROKE);
            //矩形上线
            canvas.drawRect(left, top, left + 88, top + 52, p);
            //矩形下线
            Path path = new Path();
            path.rMoveTo(left, top + 52);
            path.lineTo(left, top + 76);
            path.lineTo(left + 88, top + 76);
            path.lineTo(left + 88, top + 52);
            canvas.drawPath(path, p);
            RectF nameRect = new RectF(left, top, left + 88, top + 30); //名前的区域
            RectF noRect = new RectF(left, top + 30, left + 88, top + 52); //工号的区域
            Paint upTexPaint = new Paint();
            upTexPaint.setAntiAlias(true);
            upTexPaint.setColor(Color.BLACK);
            upTexPaint.setTextSize(22);
            FontMetricsInt fm = upTexPaint.getFontMetricsInt();
            float baseline = nameRect.top + (nameRect.bottom - nameRect.top - fm.bottom + fm.top) / 2 - fm.top;
            upTexPaint.setTextAlign(Align.CENTER);
            canvas.drawText(name, nameRect.centerX(), baseline, upTexPaint);
            upTexPaint.setColor(context.getResources().getColor(R.color.dark_gray));
            upTexPaint.setTextSize(18);
            fm = upTexPaint.getFontMetricsInt();
            baseline = noRect.top + (noRect.bottom - noRect.top - fm.bottom + fm.top) / 2 - fm.top;
            canvas.drawText(no, noRect.centerX(), baseline, upTexPaint);
            // Drawn after the name and number, so this gray fill paints over them in the top 52
            // pixels.
            Paint coverPaint = new Paint();
            coverPaint.setColor(context.getResources().getColor(R.color.right_gray));
            coverPaint.setStyle(Style.FILL);
            canvas.drawRect(left, top, left + 88, top + 52, coverPaint);
            Paint texPaint = new Paint();
            texPaint.setAntiAlias(true);
            texPaint.setTextSize(14);
            texPaint.setColor(context.getResources().getColor(R.color.dark_gray));
            fm = texPaint.getFontMetricsInt();
            baseline = seatNoRect.top + (seatNoRect.bottom - seatNoRect.top - fm.bottom + fm.top) / 2 - fm.top;
            float seatNo_length = texPaint.measureText(new StringBuilder(String.valueOf(position)).append("(").append(seatNo).append(")").toString());
            float position_length = texPaint.measureText(position);
            float seatNo_left = (float) (left + (88 - seatNo_length) / 2.0);
            canvas.drawText(position, seatNo_left, baseline, texPaint);
            // In the disabled style both label pieces are dark gray.
            canvas.drawText(new StringBuilder("(").append(seatNo).append(")").toString(), seatNo_left + position_length, baseline, texPaint);
        }
        canvas.restore();
    }


    /**
     * Draws a 1-pixel black line from the anchor point on the image to the box edge.
     */
    private void drawArrow(Canvas canvas, PointF startPos, PointF endPos) {
        canvas.save();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setStrokeWidth(1);
        canvas.drawLine(startPos.x, startPos.y, endPos.x, endPos.y, p);
        canvas.restore();
    }

    //***********************************************************************************************
    /**
     * @Description 小框的数据类型
     * @hovering 仅在drag过程中 保存dragShadowBuilder的位置 同时向外传递被选中的隔间的isSelected
     * @cover 当hovering时 绘制的边框
     * @person 记录姓名 工号 号位 座位号
     *
     */
    public static class FlowView {
        /**
         * Plane-position record the box is built from; dragDrop writes the assigned name and
         * number back to it and saves it.
         */
        public BCPlanePic planePic = null;
        /**
         * Top-left corner of the box in screen coordinates, set by calculateStartPos.
         */
        private PointF startPos = new PointF();
        private PointF arrowEndPos = new PointF();
        /**
         * Anchor point on the image: offset by 20 in the constructor and by the margin once in
         * calculateStartPos.
         */
        public PointF arrowStartPos = new PointF();
        /**
         * Selects between the colored and gray drawing styles; dragEnded sets it back to true.
         */
        public boolean enable = true;
        private boolean hovering = false;
        /**
         * Guards the one-time margin shift of cover and arrowStartPos.
         */
        private boolean shifted = false;
        /**
         * Area on the image that is highlighted while hovering, taken from the record's area
         * fields plus 20.
         */
        public RectF cover = new RectF();
        public DropPersonData person;
        /**
         * "L" places the box in the left column; any other value places it in the right column.
         */
        public String isLeft;

        FlowView(BCPlanePic planePic) {
            this.planePic = planePic;
            startPos = new PointF();
            arrowEndPos = new PointF();
            // Float.valueOf parses the string fields and throws NumberFormatException when one is
            // not a number, so every coordinate field must hold a number.
            arrowStartPos = new PointF(Float.valueOf(planePic.anchorX) + 20, Float.valueOf(planePic.anchorY) + 20);
            enable = true;
            person = new DropPersonData();
            // Name and number fall back to "" when CharValidator.isValidate rejects them, so the
            // box draws blank text instead.
            if (CharValidator.isValidate(planePic.name)) {
                person.name = planePic.name;
            } else {
                person.name = "";
            }
            if (CharValidator.isValidate(planePic.staffNum)) {
                person.no = planePic.staffNum;
            } else {
                person.no = "";
            }
            person.position = planePic.position;
            person.seatNo = planePic.seatNo;
            isLeft = planePic.sideFlag;
            float left = Float.valueOf(planePic.areaX) + 20;
            float top = Float.valueOf(planePic.areaY) + 20;
            float right = left + Float.valueOf(planePic.areaWidth);
            float bottom = top + Float.valueOf(planePic.areaHeight);
            cover = new RectF(left, top, right, bottom);
        }

        /**
         * The arrow ends at the box's inner edge, 26 down, which is the middle of the 52-high top
         * part: a left box at (76, 143) gives (164, 169), and a right box at x 1116 gives (1116,
         * 169).
         */
        public void calculateEndPos() {
            if ("L".equals(isLeft)) {
                arrowEndPos.x = startPos.x + 88;
                arrowEndPos.y = startPos.y + 26;
            } else {
                arrowEndPos.x = startPos.x;
                arrowEndPos.y = startPos.y + 26;
            }
        }

        /**
         * Hit test on the whole 88 by 76 box; RectF.contains includes the left and top edges but
         * not the right and bottom edges.
         */
        public boolean inMyHeart(PointF p) {
            RectF rect = new RectF(startPos.x, startPos.y, startPos.x + 88, startPos.y + 76);
            return rect.contains(p.x, p.y);
        }
    }
}

/*
 * Draws a wave chart on a holograph LineGraph with one half sine wave per percentArray entry, each
 * of height |value|/75, alternating above and below a baseline. Both methods clear the graph, then
 * step x one degree at a time while filling three things: the wave line with value labels at
 * crests and troughs, a baseline line carrying column names, and a list of dashed vertical lines
 * at every 90 degrees. These are then added to the graph and the Y range fixed to -2..2.
 * updateGraphView2 does the same with the wave shifted by 180 degrees, so its first half wave lies
 * below the baseline.
 */
package com.calrelix.nmefc.view;

import android.content.Context;
import android.graphics.DashPathEffect;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;

import java.util.ArrayList;
import java.util.List;

public class GraphView {
    /**
     * 更新雷达显示
     */
    public static void updateGraphView(LineGraph li, String[] columnName, float[] cmArray, float[] percentArray){
        // percentArray must be non-empty. With zero entries the clamped index below becomes -1 and
        // throws. cmArray and columnName need at least as many entries as percentArray.
        Context context = li.getContext();
        //清除之前的
        li.removeAllLines();
        float percent = 0;
        for(float f: percentArray){
            percent += Math.abs(f);
        }
        // Every amplitude is divided by this fixed 75, so a value of 75 peaks at 1 and 150 reaches
        // 2, the edge of the Y range set at the end.
        percent = 75f;
        Line line = new Line();
        //设置绘制坐标
        Line line2 = new Line();
        List<Line> lines = new ArrayList<Line>();
        float textSize = context.getResources().getDimension(R.dimen.graph_top_title);
        float textSize2 = context.getResources().getDimension(R.dimen.graph_bottom_title);
        float textSize3 = context.getResources().getDimension(R.dimen.graph_x_title);

        int textColor = context.getResources().getColor(R.color.graph_top_title);
        int textColor2 = context.getResources().getColor(R.color.graph_bottom_title);
        int textColor3 = context.getResources().getColor(R.color.graph_bottom_title);
        int textBgColor = context.getResources().getColor(R.color.graph_top_title_bg);
        int textBgColor2 = context.getResources().getColor(R.color.graph_bottom_title_bg);
        int lineColor = context.getResources().getColor(R.color.graph_top_title);// 上拉线
        // Each percentArray entry fills one 180-degree half wave. x runs from 0 to n*180 inclusive in
        // one-degree steps. The last point falls one past the final entry, so the index is clamped
        // to n-1.
        for(double i=0; i <= percentArray.length*180; i++){
            // Example with three entries: x=359 gives index 1, x=360 gives 2, and x=540 gives 3,
            // which is clamped back to 2.
            float cm = cmArray[((int) i / 180) >= percentArray.length?percentArray.length-1:((int) i / 180)];
            float oProcess = percentArray[((int) i / 180) >= percentArray.length?percentArray.length-1:((int) i / 180)];
            // abs makes every height non-negative, so the side of the baseline comes only from the
            // sign of the sine: entry 0 rises on 0..180 and entry 1 dips on 180..360.
            float process = Math.abs(oProcess/percent);

            LinePoint p = new LinePoint(i, Math.sin(Math.toRadians(i)) * process);
            // Only odd multiples of 90 (90, 270, 450, ...), the crests and troughs, keep a visible
            // marker and a label; every other point, including the zero crossings at multiples of
            // 180, is hidden.
            if(i%90 != 0 || i/90%2==0){
                p.setShowPoint(false);
            }else{
                LinePoint.TextProp textProp = new LinePoint.TextProp();
                textProp.setText(cm>= 9999?"无":(cm+" cm"));

                // The sign of the sine picks the style: at a crest (sine 1) the label takes the
                // negated bottom-padding dimension and the top colors and size, at a trough (sine
                // -1) the positive padding dimension and the bottom ones.
                textProp.setTextPadding(
                        Math.sin(Math.toRadians(i))>0?-MyApp.getInstance().getResources().getDimension(R.dimen.cityfc_GraphView_Padding_butoon)
                                :MyApp.getInstance().getResources().getDimension(R.dimen.cityfc_GraphView_Padding));
                textProp.setTextBgColor(Math.sin(Math.toRadians(i))>0?textBgColor:textBgColor2);
                textProp.setTextSize(Math.sin(Math.toRadians(i))>0?textSize:textSize2);
                textProp.setTextColor(Math.sin(Math.toRadians(i))>0?textColor:textColor2);
                p.setYTextProp(textProp);
            }
            line.addPoint(p);

            // At every multiple of 90 the baseline gets a point and a dashed drop line is built;
            // at zero crossings the drop line's two ends coincide up to floating-point error, so
            // only crests and troughs show a line of any length.
            if(i%90 == 0){
                double axisX = i;
                // The first and last baseline points move 50 units outward, so with two entries
                // the baseline runs from -50 to 410 while the wave spans 0 to 360.
                if(i == 0){
                    axisX -= 50;
                }else if(i==percentArray.length*180){
                    axisX += 50;
                }
                LinePoint p2 = new LinePoint(axisX,  0);
                if(i/90 %2!=0){
                    LinePoint.TextProp textProp = new LinePoint.TextProp();
                    // Names are indexed by crest or trough: x=90 gives 0, 270 gives 1, 450 gives
                    // 2.
                    String name = columnName[((int) (i / 90) / 2)];
                    // cm belongs to the entry under this crest or trough, so a value of 9999 or
                    // more blanks both the value label (shown as 无) and its column name.
                    if(cm>=9999){
                        name = "";
                    }
                    textProp.setText(name);

                    // Name labels get padding 50 where the wave is above the baseline and -30
                    // where it is below.
                    textProp.setTextPadding(Math.sin(Math.toRadians(i))>0?50:-30);
                    textProp.setTextSize(textSize3);
                    textProp.setTextColor(textColor3);
                    p2.setYTextProp(textProp);
                }
                p2.setShowPoint(false);
                line2.addPoint(p2);

                Line dropLine = new Line();

                p = new LinePoint(i, Math.sin(Math.toRadians(i)) * process);
                p.setShowPoint(false);
                dropLine.addPoint(p);

                p = new LinePoint(i,  0);
                p.setShowPoint(false);
                dropLine.addPoint(p);

                lines.add(dropLine);
            }
        }

        line.setShowingPoints(true);

        line2.setColor(lineColor);
        li.addLine(line2);
        line.setColor(lineColor);
        line.setStrokeWidth(15);
        li.addLine(line);

        for(Line l: lines){
            // Dash pattern of 5 pixels drawn, 5 skipped, starting 1 pixel into the pattern.
            l.setPathEffect(new DashPathEffect(new float[]{5,5,5,5},1));
            l.setColor(lineColor);
            li.addLine(l);
        }


        //设置雷达对称
        li.setRangeY(-2, 2);
        li.setShowXAxis(false);
        // The listener body is empty, so point clicks have no effect.
        li.setOnPointClickedListener(new LineGraph.OnPointClickedListener() {
            @Override
            public void onClick(int lineIndex, int pointIndex) {

            }
        });
    }

    /**
     * 更新雷达显示
     */
    public static void updateGraphView2(LineGraph li, String[] columnName, float[] cmArray, float[] percentArray){
        Context context = li.getContext();
        //清除之前的
        li.removeAllLines();
        float percent = 0;
        for(float f: percentArray){
            percent += Math.abs(f);
        }
        percent = 75f;
        Line line = new Line();
        //设置绘制坐标
        Line line2 = new Line();
        List<Line> lines = new ArrayList<Line>();
        float textSize = context.getResources().getDimension(R.dimen.graph_top_title);
        float textSize2 = context.getResources().getDimension(R.dimen.graph_bottom_title);
        float textSize3 = context.getResources().getDimension(R.dimen.graph_x_title);

        int textColor = context.getResources().getColor(R.color.graph_top_title);
        int textColor2 = context.getResources().getColor(R.color.graph_bottom_title);
        int textColor3 = context.getResources().getColor(R.color.graph_bottom_title);
        int textBgColor = context.getResources().getColor(R.color.graph_top_title_bg);
        int textBgColor2 = context.getResources().getColor(R.color.graph_bottom_title_bg);
        int lineColor = context.getResources().getColor(R.color.graph_top_title);// 上拉线
        // jID counts from 0 in step with i, which starts at 180, so jID always equals i-180;
        // indices, marker choice and edge detection use jID while heights and label styles use i.
        double jID = 0;
        // Shifting x by 180 degrees flips the wave: entry 0 now dips on 180..360 and entry 1 rises
        // on 360..540.
        for(double i=180; i <= percentArray.length*180+180; i++){
            // Here the cm index is clamped against cmArray's own length, so a shorter cmArray
            // repeats its last value. percentArray must still be non-empty, and columnName still needs
            // one entry per percentArray value.
            float cm = cmArray[((int) jID / 180) >= cmArray.length?cmArray.length-1:((int) jID / 180)];
            float oProcess = percentArray[((int) jID / 180) >= percentArray.length?percentArray.length-1:((int) jID / 180)];
            float process = Math.abs(oProcess/percent);

            LinePoint p = new LinePoint(i, Math.sin(Math.toRadians(i)) * process);
            // Markers fall where jID is an odd multiple of 90, i.e. i = 270, 450, ..., still
            // exactly at the troughs and crests.
            if(jID%90 != 0 || jID/90%2==0){
                p.setShowPoint(false);
            }else{
                LinePoint.TextProp textProp = new LinePoint.TextProp();
                textProp.setText(cm>= 9999?"无":(cm+" cm"));

                textProp.setTextPadding(
                        Math.sin(Math.toRadians(i))>0?-MyApp.getInstance().getResources().getDimension(R.dimen.cityfc_GraphView_Padding_butoon)
                                :MyApp.getInstance().getResources().getDimension(R.dimen.cityfc_GraphView_Padding));
                textProp.setTextBgColor(Math.sin(Math.toRadians(i))>0?textBgColor:textBgColor2);
                textProp.setTextSize(Math.sin(Math.toRadians(i))>0?textSize:textSize2);
                textProp.setTextColor(Math.sin(Math.toRadians(i))>0?textColor:textColor2);
                p.setYTextProp(textProp);
            }
            line.addPoint(p);

            if(jID%90 == 0){
                double axisX = i;
                // Edge extension is tested on jID, so with two entries the baseline runs from 130
                // to 590.
                if(jID == 0){
                    axisX -= 50;
                }else if(jID==percentArray.length*180){
                    axisX += 50;
                }
                LinePoint p2 = new LinePoint(axisX,  0);
                if(jID/90 %2!=0){
                    LinePoint.TextProp textProp = new LinePoint.TextProp();
                    String name = columnName[((int) (jID / 90) / 2)];
                    if(cm>=9999){
                        name = "";
                    }
                    textProp.setText(name);

                    textProp.setTextPadding(Math.sin(Math.toRadians(i))>0?50:-30);
                    textProp.setTextSize(textSize3);
                    textProp.setTextColor(textColor3);
                    p2.setYTextProp(textProp);
                }
                p2.setShowPoint(false);
                line2.addPoint(p2);

                Line dropLine = new Line();

                p = new LinePoint(i, Math.sin(Math.toRadians(i)) * process);
                p.setShowPoint(false);
                dropLine.addPoint(p);

                p = new LinePoint(i,  0);
                p.setShowPoint(false);
                dropLine.addPoint(p);

                lines.add(dropLine);
            }
            // Incremented last so the body sees the offset for the current i; moving it earlier
            // would shift every index and label by one degree.
            jID ++;
        }

        line.setShowingPoints(true);

        line2.setColor(lineColor);
        li.addLine(line2);
        line.setColor(lineColor);
        line.setStrokeWidth(15);
        li.addLine(line);

        for(Line l: lines){
            l.setPathEffect(new DashPathEffect(new float[]{5,5,5,5},1));
            l.setColor(lineColor);
            li.addLine(l);
        }


        //设置雷达对称
        li.setRangeY(-2, 2);
        li.setShowXAxis(false);
        li.setOnPointClickedListener(new LineGraph.OnPointClickedListener() {
            @Override
            public void onClick(int lineIndex, int pointIndex) {

            }
        });
    }
}

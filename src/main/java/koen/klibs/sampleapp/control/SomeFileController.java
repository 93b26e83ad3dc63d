package koen.klibs.sampleapp.control;

import java.util.Random;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Rectangle;

import koen.klibs.fxmanager.core.FXSceneController;
import koen.klibs.fxmanager.nodes.Attachments;
import koen.klibs.fxmanager.resourceloader.ResourceLoader;

public class SomeFileController extends FXSceneController {

    /**
     * FXMLLoader fills these fields from matching fx:id values; they stay null until loading
     * injects them.
     */
    @FXML
    Button transferButton;

    /**
     * Its handler writes a number from 0 to 99, using a new Random on each click.
     */
    @FXML
    Button randButton;

    @FXML
    TextField topTF;

    @FXML
    TextField bottomTF;

    @Override
    public void init(int lastErrorCode) {
        //use resource loader to load resources
        ResourceLoader rl = new ResourceLoader();

        //Can register actions to events:
        //now randButton has an action to set bottomTF's text to a random number
        randButton.setOnAction(

                //note that we can use anything as an EventHandler as long as it is
                //of type EventHandler<YourEvent> where YourEvent is what you want to
                //listen for, in this example it is an ActionEvent (because that is what a button throws)

                //lambda to random the text
                e -> bottomTF.setText((new Random()).nextInt(100) + "")
        );

        Rectangle r = new Rectangle(180, 200);
        r.setStroke(Paint.valueOf("green"));


        //trying out scene building stuff
        Pane root = (Pane) randButton.getParent();
        // The cast above needs randButton's parent to be a Pane; otherwise init throws
        // ClassCastException.
        ComboBox<Pane> cmbo = new ComboBox<Pane>();
        cmbo.getItems().add(new BorderPane(new Label("Haai")));
        cmbo.getItems().add(new BorderPane(new Label("HOOOASF")));

        Pane smp = new BorderPane(cmbo);
        smp.setLayoutX(100);
        smp.setLayoutY(100);

        root.getChildren().add(smp);
        Attachments.invisibleOnMouseLeave(smp,r);

    }

    //copies the text of the top text field into the bottom one
    public void onTransferButton() {

        bottomTF.setText(topTF.getText());

    }
}
